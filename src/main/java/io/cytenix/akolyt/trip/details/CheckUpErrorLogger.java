/*
 * RxJava error handler with a shared instance; it casts its argument to Throwable and logs it
 * through Timber, and TripDetailsActivity uses it for timeline stream errors.
 */
package io.cytenix.akolyt.trip.details;

final class CheckUpErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final CheckUpErrorLogger INSTANCE = new CheckUpErrorLogger<>();

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }

    public final void logError(Throwable it) {
        timber.log.Timber.e(it);
    }
}
