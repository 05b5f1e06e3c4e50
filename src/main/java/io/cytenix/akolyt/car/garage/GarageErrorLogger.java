package io.cytenix.akolyt.car.garage;

/**
 * Failures of the quotation mail end here and never reach the presenter's error stream.
 */
final class GarageErrorLogger
implements io.d.d.d_2<Throwable> {
    public static final GarageErrorLogger INSTANCE = new GarageErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        d.a.a_2.b(throwable, "Error getting current car");
    }
}
