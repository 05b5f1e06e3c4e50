/*
 * Result of a firmware check: either which vendor to flash, together with the server firmwares, or
 * whether the caller should only be told that an upgrade is available. isUpgradeNeeded requires
 * both a part and firmwares, so neither factory result ever counts as an upgrade.
 */
package io.cytenix.akolyt.dongle.firmware;

import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.dto.FirmwaresDTO;

public class UpgradeParams {
    public static UpgradeParams noUpgrade() {
        return new UpgradeParams(null, null, false);
    }

    public static UpgradeParams upgradeAvailableCallback() {
        return new UpgradeParams(null, null, true);
    }

    private final FirmwaresDTO firmwares;
    private final FirmwareVendor part;
    private final boolean callbackFlag;

    public UpgradeParams(FirmwaresDTO firmwares, FirmwareVendor part, boolean callbackFlag) {
        this.firmwares = firmwares;
        this.part = part;
        this.callbackFlag = callbackFlag;
    }

    public FirmwaresDTO getFirmwares() {
        return firmwares;
    }

    public FirmwareVendor getPart() {
        return part;
    }

    public boolean isUpgradeNeeded() {
        return part != null && firmwares != null;
    }

    public boolean isCallbackRequired() {
        return callbackFlag;
    }
}
