/*
 * Error consumer for the last-trip subscription. It sees only failures that NoSuchTripFallback
 * re-emitted, because a missing trip has already become NoLastTripItem.
 */
package io.cytenix.akolyt.home;

final class LastTripErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final LastTripErrorLogger INSTANCE = new LastTripErrorLogger();

    LastTripErrorLogger() {
    }

    @Override
    public void accept(Object o) {
        logLastTripError((Throwable) o);
    }

    /**
     * Passes the error with a fixed message to Timber.e.
     */
    public final void logLastTripError(Throwable e) {
        timber.log.Timber.e(e, "Error fetching last trip");
    }
}
