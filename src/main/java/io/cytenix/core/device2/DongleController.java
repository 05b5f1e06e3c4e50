package io.cytenix.core.device2;

import io.cytenix.core.device.Dongle;

/**
 * Combines DongleSession and DeviceController in one type, which is also the Dongle the
 * connection service holds. Its DongleListener methods are the DeviceController ones.
 */
public interface DongleController extends DongleSession, DeviceController, Dongle {
    @Override
    default void addDongleListener(DongleListener listener) {
        addListener(listener);
    }

    @Override
    default void removeDongleListener(DongleListener listener) {
        removeListener(listener);
    }
}
