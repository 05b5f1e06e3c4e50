/*
 * Reads mock dongle state from SharedPreferences and supplies fixed defaults for the signature,
 * firmware versions and variant; every call builds a new object.
 */
package io.cytenix.core.mock;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.device2.CarSignature;
import io.cytenix.core.device2.DongleStatus;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.dongle.protocol.FirmwareVersion;

public final class MockSettings {
    private final SharedPreferences preferences;

    public MockSettings(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }

    public final DongleStatus readDongleState() {
        // The preference is stored as "car identified" and DongleStatus gets its negation, so with
        // no preferences set the status is built as (true, true).
        boolean lockState = this.preferences.getBoolean("mock_dongle_car_identified_key", false);
        boolean plugged = this.preferences.getBoolean("mock_dongle_plugged_key", true);
        return new DongleStatus(!lockState, plugged);
    }

    public final CarSignature defaultConfig() {
        return (new CarSignature.Builder()).setVin("").setProtocol(1).setVhid1("").build();
    }

    public final VersionInfo defaultFirmwareInfo() {
        // Default versions are 1.19.3 and 1.2.0, with the same four trailing arguments MockDongle
        // uses when parsing device versions.
        return new VersionInfo(new FirmwareVersion(1, 19, 3), new FirmwareVersion(1, 2, 0), 1, 1, 0, 1);
    }

    public final FirmwareFlavor defaultVariant() {
        return FirmwareFlavor.Companion.debug("");
    }
}
