/*
 * Error consumer for the car subscription behind the maintenance card. The shared INSTANCE casts
 * each received error to Throwable and only logs it, so no card is published.
 */
package io.cytenix.akolyt.home;

final class CurrentCarErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final CurrentCarErrorLogger INSTANCE = new CurrentCarErrorLogger();

    CurrentCarErrorLogger() {
    }

    @Override
    public void accept(Object o) {
        logCurrentCarError((Throwable) o);
    }

    public final void logCurrentCarError(Throwable error) {
        // Passes the error with a fixed message to Timber.e.
        timber.log.Timber.e(error, "Error getting current car");
    }
}
