/*
 * Singleton RxJava error consumer that logs, at error level through Timber, a failure to persist
 * an unsynced trip, casting each value to Throwable.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UnsyncedTripPersistErrorLogger<T> implements Consumer {
    public static final UnsyncedTripPersistErrorLogger INSTANCE = new UnsyncedTripPersistErrorLogger();

    public final void logError(Throwable e) {
        Timber.e(e, "Error persisting unsynced trip");
    }


    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }
}
