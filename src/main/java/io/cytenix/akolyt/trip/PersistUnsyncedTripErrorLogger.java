/*
 * Singleton RxJava error consumer that logs, at error level through Timber, a failure to persist
 * an unsynced trip; accept casts each value to Throwable.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PersistUnsyncedTripErrorLogger<T> implements Consumer {
    public static final PersistUnsyncedTripErrorLogger INSTANCE = new PersistUnsyncedTripErrorLogger();

    public final void logError(Throwable e) {
        Timber.e(e, "Error persisting unsynced trip");
    }


    @Override
    public void accept(Object error) {
        this.logError((Throwable) error);
    }
}
