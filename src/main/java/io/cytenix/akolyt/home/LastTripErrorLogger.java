package io.cytenix.akolyt.home;

/**
 * Error handler for the last-trip subscription; it publishes no card.
 */
final class LastTripErrorLogger<T> implements io.d.d.d_2 {
    public static final LastTripErrorLogger INSTANCE = new LastTripErrorLogger();

    LastTripErrorLogger() {
    }

    @Override
    public void accept(Object o) {
        logLastTripError((Throwable) o);
    }

    /**
     * Passes the error with a fixed message to d.a.a_2.b.
     */
    public final void logLastTripError(Throwable e) {
        d.a.a_2.b(e, "Error fetching last trip");
    }
}
