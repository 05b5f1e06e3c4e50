package io.cytenix.akolyt.home;

/**
 * Error handler for the car subscription; the maintenance stream gets no card from it.
 */
final class CurrentCarErrorLogger<T> implements io.d.d.d_2 {
    public static final CurrentCarErrorLogger INSTANCE = new CurrentCarErrorLogger();

    CurrentCarErrorLogger() {
    }

    @Override
    public void accept(Object o) {
        logCurrentCarError((Throwable) o);
    }

    public final void logCurrentCarError(Throwable error) {
        // Passes the error with a fixed message to d.a.a_2.b.
        d.a.a_2.b(error, "Error getting current car");
    }
}
