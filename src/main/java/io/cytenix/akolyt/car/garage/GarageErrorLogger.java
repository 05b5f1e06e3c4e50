/*
 * Stateless error consumer that logs a throwable through Timber at error level; it ends the error
 * there instead of rethrowing it.
 */
package io.cytenix.akolyt.car.garage;

final class GarageErrorLogger
implements io.reactivex.functions.Consumer<Throwable> {
    public static final GarageErrorLogger INSTANCE = new GarageErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        timber.log.Timber.e(throwable, "Error getting current car");
    }
}
