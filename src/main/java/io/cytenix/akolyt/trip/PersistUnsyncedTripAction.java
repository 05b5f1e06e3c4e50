/*
 * Singleton RxJava completion action that only writes a debug log once an unsynced trip is
 * persisted.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Action;
import timber.log.Timber;

final class PersistUnsyncedTripAction implements Action {
    public static final PersistUnsyncedTripAction INSTANCE = new PersistUnsyncedTripAction();

    @Override
    public final void run() {
        Timber.d("Unsynced trip persisted", new Object[0]);
    }
}
