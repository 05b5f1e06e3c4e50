/*
 * Receives the outcome of a firmware check: upgrade notice, loaded binary, up to date, or failure.
 */
package io.cytenix.akolyt.dongle.firmware;

import io.cytenix.core.device2.FirmwareVendor;

public interface FirmwareUpdateCallback {
    void onUpgradeAvailable();

    void onFirmwareLoaded(byte[] firmware, FirmwareVendor part);

    void onUpToDate();

    void onFailure();
}
