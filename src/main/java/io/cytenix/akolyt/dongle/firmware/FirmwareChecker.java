/*
 * Decides whether a dongle's firmware needs an upgrade by comparing the versions it reports with
 * the firmware binaries the server offers. checkFirmware is the entry point. Dongles whose
 * hardware version reaches the GPRS threshold get only a no-upgrade or an upgrade-available
 * callback result. Older ones get a concrete vendor to flash, with Cypress ahead of STM32.
 * Throughout, the software version of VersionInfo is compared with Cypress and the hardware
 * version with STM32.
 */
package io.cytenix.akolyt.dongle.firmware;

import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.dongle.protocol.FirmwareVersion;
import io.cytenix.dto.FirmwareBinaryDTO;
import io.cytenix.dto.FirmwaresDTO;
import logging.log.AppLogger;

import java.util.Arrays;
import java.util.List;

public class FirmwareChecker {
    /**
     * As used here, the software version is checked against the Cypress minimum, and the hardware
     * version against both the STM32 minimum and the BLE value for GPRS upgrades.
     */
    private static final FirmwareVersion CYPRESS_MIN_VERSION = new FirmwareVersion(1, 0, 1);
    private static final FirmwareVersion STM32_MIN_VERSION = new FirmwareVersion(1, 9, 5);
    private static final FirmwareVersion BLE_MIN_VERSION = new FirmwareVersion(1, 14, 0);

    /**
     * Accepted values of the dongle's build number, checked by isBleProtocolSupported.
     */
    private static final List<Integer> supportedBleProtocols = Arrays.asList(0, 1);

    private final VersionInfo dongleVersions;
    private final String serverUrl;

    public FirmwareChecker(VersionInfo dongleVersions, String serverUrl) {
        this.dongleVersions = dongleVersions;
        this.serverUrl = serverUrl;
    }

    public boolean isBleProtocolSupported() {
        final int bleVersion = dongleVersions.getBuild();

        AppLogger.debug("Actual BLE protocol version: " + bleVersion);
        AppLogger.debug("Expected BLE protocol: " + supportedBleProtocols);

        return supportedBleProtocols.contains(bleVersion);
    }

    /**
     * Both checks must pass; a compareVersions result of zero or above is accepted.
     */
    public static boolean isDongleSupported(VersionInfo dongleVersions) {
        return dongleVersions.getSoftwareVersion().compareVersions(CYPRESS_MIN_VERSION) >= 0 &&
                dongleVersions.getHardwareVersion().compareVersions(STM32_MIN_VERSION) >= 0;
    }

    /**
     * && binds tighter than ||, so this is three flavor-address pairs: release with one fixed
     * server address, and debug and canary with another. Any other pairing returns false.
     */
    public boolean isFlavorUrlValid(FirmwareFlavor flavor) {
        return flavor.isRelease() && serverUrl.equals("https://mobile.api.prd.backend.example/") ||
                flavor.isDebug() && serverUrl.equals("https://mobile.api.dev.backend.example/") ||
                flavor.isCanary() && serverUrl.equals("https://mobile.api.dev.backend.example/");
    }

    /**
     * A null server list leaves nothing to compare, so no upgrade is reported.
     */
    public UpgradeParams checkFirmware(FirmwaresDTO firmwares, FirmwareFlavor flavor) {
        if (firmwares == null) {
            return UpgradeParams.noUpgrade();
        }

        logFirmwareVersions(flavor, firmwares);

        // GPRS-capable dongles are never handed a binary here; a mismatch in either chip only asks
        // for the caller to be notified.
        if (canUpgradeOverGprs()) {
            if (isCypressUpToDate(firmwares.getCypress()) && isStm32UpToDate(firmwares.getStm32(), flavor.getVariant())) {
                AppLogger.debug("Firmware can handle FOTA over GPRS, no need to upgrade");

                return UpgradeParams.noUpgrade();
            } else {
                AppLogger.debug("Firmware can handle FOTA over GPRS but local version and target versions are different, triggering callback" +
                        " FirmwareUpgradeParams.upgradeAvailable");

                return UpgradeParams.upgradeAvailableCallback();
            }
        } else {
            return determineUpgradeParams(firmwares, flavor.getVariant());
        }
    }

    private void logFirmwareVersions(FirmwareFlavor flavor, FirmwaresDTO firmwares) {
        AppLogger.debug("Dongle Cypress version: " + dongleVersions.getSoftwareVersion().toString());
        AppLogger.debug("Dongle STM32 version: " + dongleVersions.getHardwareVersion().toString());
        AppLogger.debug("Dongle STM32 variant: " + flavor.getVariant());

        final FirmwareBinaryDTO cypressBinary = firmwares.getCypress();
        if (cypressBinary != null) {
            AppLogger.debug("Server Cypress version: " + (cypressBinary.getVersion() != null ? cypressBinary.getVersion() : ""));
        }

        final FirmwareBinaryDTO stm32Binary = firmwares.getStm32();
        if (stm32Binary != null) {
            final String version = stm32Binary.getVersion() != null ? stm32Binary.getVersion() : "";
            final String variant = stm32Binary.getVariant() != null ? stm32Binary.getVariant() : "";

            AppLogger.debug("Server STM32 version: " + version);
            AppLogger.debug("Server STM32 variant: " + variant);
        }
    }


    /**
     * Compares the hardware version with the BLE minimum; a result of zero or above counts as
     * capable.
     */
    private boolean canUpgradeOverGprs() {

        return dongleVersions.getHardwareVersion().compareVersions(BLE_MIN_VERSION) >= 0;
    }

    /**
     * Cypress is checked first, so when both chips differ only Cypress is returned, and STM32 is
     * left to a later check.
     */
    private UpgradeParams determineUpgradeParams(FirmwaresDTO firmwares, String targetVariant) {
        if (needsCypressUpgrade(firmwares)) {
            return new UpgradeParams(firmwares, FirmwareVendor.CYPRESS, false);

        } else if (!isStm32UpToDate(firmwares.getStm32(), targetVariant)) {
            AppLogger.debug("Firmware of " + FirmwareVendor.STM32 + " needs to be upgraded");

            return new UpgradeParams(firmwares, FirmwareVendor.STM32, false);

        } else {
            AppLogger.debug("Firmware version is up to date, no need to upgrade");

            return UpgradeParams.noUpgrade();
        }
    }

    private boolean needsCypressUpgrade(FirmwaresDTO firmwares) {
        if (!isCypressUpToDate(firmwares.getCypress())) {
            // we need to upgrade Cypress Firmware
            AppLogger.debug("Firmware of " + FirmwareVendor.CYPRESS + " needs to be upgraded");

            return true;
        }

        return false;
    }

    /**
     * A missing binary or version counts as up to date. Otherwise the server version string must
     * exactly equal the dongle software version's toString, so any difference in formatting counts
     * as outdated.
     */
    private boolean isCypressUpToDate(FirmwareBinaryDTO cypressBinary) {
        if (cypressBinary == null || cypressBinary.getVersion() == null) {
            // no Cypress Firmware for server is provided to be updated
            return true;
        } else {
            return cypressBinary.getVersion().equals(dongleVersions.getSoftwareVersion().toString());
        }
    }

    /**
     * Works like the Cypress check, but when the server binary names a variant it must also equal
     * the target variant, with a null target treated as empty. For example, server variant A
     * against target B needs an upgrade even when the versions match. An empty server variant
     * skips the variant test.
     */
    private boolean isStm32UpToDate(FirmwareBinaryDTO stm32Binary, String targetVariant) {
        if (stm32Binary == null || stm32Binary.getVersion() == null) {
            // no STM32 Firmware for server is provided to be updated
            return true;
        } else {
            final String variant = stm32Binary.getVariant() != null ? stm32Binary.getVariant() : "";
            final String expectedVariant = targetVariant != null ? targetVariant : "";

            final boolean hasVariant = !variant.isEmpty();
            final boolean isVersionEqual = stm32Binary.getVersion().equals(dongleVersions.getHardwareVersion().toString());
            final boolean isVariantEqual = hasVariant ? variant.equals(expectedVariant) : true;

            return isVersionEqual && isVariantEqual;
        }
    }
}
