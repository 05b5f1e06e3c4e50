/*
 * Reads and writes the serial of the last device used under one storage key, so callers can tell
 * whether a device differs from the previous one.
 */
package io.cytenix.akolyt.analytics;

import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;

public final class SerialNumberStore {
  private final SharedPreferencesStore store;

  SerialNumberStore(SharedPreferencesStore store) {
    this.store = store;
  }

  public boolean matchesLastUsed(String serialNumber) {
    String lastAkolytSerialUsed = store.get(StorageKey.LAST_USED_AKOLYT_SERIAL_NUMBER, String.class);
    // False when nothing is stored, and false for a null serial, since equals(null) is false.
    return lastAkolytSerialUsed != null && lastAkolytSerialUsed.equals(serialNumber);
  }

  public void saveLastUsed(String serialNumber) {
    store.put(StorageKey.LAST_USED_AKOLYT_SERIAL_NUMBER, serialNumber);
  }

}
