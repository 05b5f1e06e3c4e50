package io.cytenix.akolyt.main;

/**
 * Logs car lookup errors for subscribe. configState keeps its last value.
 */
final class CurrentCarErrorConsumer<T> implements io.d.d.d_2 {
    public static final CurrentCarErrorConsumer instance = new CurrentCarErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        d.a.a_2.b(error, "No current car found");
    }
}
