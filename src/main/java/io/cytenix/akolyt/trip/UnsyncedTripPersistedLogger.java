/*
 * Singleton RxJava success consumer that casts each value to UnsyncedTrip and writes a fixed debug
 * log line, ignoring the trip's contents.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.trip2.UnsyncedTrip;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UnsyncedTripPersistedLogger<T> implements Consumer {
    public static final UnsyncedTripPersistedLogger INSTANCE = new UnsyncedTripPersistedLogger();

    public final void logPersisted(UnsyncedTrip it) {
        Timber.d("Unsynced trip persisted", new Object[0]);
    }


    @Override
    public void accept(Object trip) {
        this.logPersisted((UnsyncedTrip) trip);
    }
}
