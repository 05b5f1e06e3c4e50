/*
 * Runs a firmware check for the current device and loads the matching binary from the app assets.
 * setDongleVersion must run first, because it creates the FirmwareChecker the other methods use.
 * checkFirmware fetches the device on the IO scheduler and lets the checker pick an outcome on the
 * main thread. For a needed upgrade it reads the vendor's bundled asset, verifies its checksum and
 * passes the bytes to the callback. Lookup errors, and exceptions thrown while handling the
 * device, end up in FirmwareErrorHandler.
 */
package io.cytenix.akolyt.dongle.firmware;

import android.content.res.AssetManager;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import io.reactivex.functions.Consumer;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.util.Checksum;
import logging.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FirmwareUpdater {
    private final DeviceRepository deviceRepository;
    private final AssetManager assetManager;
    /**
     * Null until setDongleVersion runs; each call replaces it with a checker built for the new
     * versions.
     */
    private FirmwareChecker checker;

    public FirmwareUpdater(DeviceRepository deviceRepository, AssetManager assetManager) {
        Intrinsics.checkParameterIsNotNull(deviceRepository, "deviceRepository");
        Intrinsics.checkParameterIsNotNull(assetManager, "assetManager");

        this.deviceRepository = deviceRepository;
        this.assetManager = assetManager;
    }

    public boolean isProtocolSupported() {
        // Returns false, rather than failing, while no dongle version has been set.
        return checker != null && checker.isBleProtocolSupported();
    }

    public void setDongleVersion(VersionInfo version) {
        Intrinsics.checkParameterIsNotNull(version, "version");
        // The checker always gets this one fixed address, so isFlavorSupported can be true only
        // for release flavors.
        checker = new FirmwareChecker(version, "https://mobile.api.prd.backend.example/");
    }

    public boolean isFlavorSupported(FirmwareFlavor firmwareFlavor) {
        Intrinsics.checkParameterIsNotNull(firmwareFlavor, "firmwareFlavor");
        return checker.isFlavorUrlValid(firmwareFlavor);
    }

    public void checkFirmware(final FirmwareFlavor flavor, final FirmwareUpdateCallback callback) {
        Intrinsics.checkParameterIsNotNull(flavor, "variant");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        // Because of observeOn, the callbacks run on the Android main thread, while the device
        // lookup runs on the IO scheduler.
        deviceRepository.getDevice()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer) new Consumer() {
                    public final void handleDevice(Device device) throws IOException {
                        final UpgradeParams upgradeParameters = checker.checkFirmware(device.getFirmwares(), flavor);

                        if (upgradeParameters.isUpgradeNeeded()) {
                            final byte[] firmware;

                            final FirmwareVendor part = upgradeParameters.getPart();
                            // isUpgradeNeeded already requires a non-null part, so this branch is
                            // treated as unreachable.
                            if (part == null)
                                throw new NoWhenBranchMatchedException();
                            switch (part) {
                                case CYPRESS:
                                    // Each vendor maps to one bundled asset and the checksum it
                                    // must produce; a mismatch yields null.
                                    firmware = loadAsset("cypress-1.2.0.bin", 704629687);
                                    break;
                                case STM32:
                                    firmware = loadAsset("stm32-1.19.0.bin", 359738435);
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }

                            // A null binary from a failed checksum is reported as a failure;
                            // analytics record only updates that actually start.
                            if (firmware != null) {
                                AnalyticsManager.instance.logFirmwareUpdateStarted(upgradeParameters
                                        .getFirmwares(),
                                        upgradeParameters.getPart());
                                callback.onFirmwareLoaded(firmware, upgradeParameters.getPart());
                            } else {
                                callback.onFailure();
                            }
                            return;
                        }

                        // No binary to load: the GPRS path asks for onUpgradeAvailable, and
                        // otherwise everything matched.
                        if (upgradeParameters.isCallbackRequired()) {
                            callback.onUpgradeAvailable();
                        } else {
                            callback.onUpToDate();
                        }
                    }

                    @Override
                    public void accept(Object device) throws IOException {
                        handleDevice((Device) device);
                    }
                }, (Consumer) new FirmwareErrorHandler<Throwable>(callback));
    }

    /**
     * Copies the asset in 4096-byte chunks while feeding each chunk to Checksum, then compares the
     * total with expectedChecksum and returns null on a mismatch. An IOException from opening or
     * reading goes to the caller.
     */
    private byte[] loadAsset(String fileName, int expectedChecksum) throws IOException {
        final Checksum checksum = new Checksum();
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        final int bufferSize = 4096;

        InputStream stream = assetManager.open(fileName);
        Throwable throwable = null;

        try {
            InputStream stream2 = stream;
            byte[] buffer = new byte[bufferSize];
            Ref.IntRef count = new Ref.IntRef();
            count.element = 0;

            Function0 reader = new AssetStreamReader(count, stream2, buffer);
            // invoke reads the next chunk and stores its length in count, so the loop body uses
            // only that many bytes of buffer; -1 ends the loop.
            while (((Number) reader.invoke()).intValue() != -1) {
                checksum.update(buffer, count.element);
                bao.write(buffer, 0, count.element);
            }

            Unit unit = Unit.INSTANCE;
        } catch (Throwable t) {
            throwable = t;
            throw t;
        } finally {
            // Closes the stream on every path; when the body failed, closeFinally keeps the
            // original exception and attaches any close failure as suppressed.
            CloseableKt.closeFinally(stream, throwable);
        }

        AppLogger.debug("local checksum: " + String.valueOf(checksum.getValue()));
        AppLogger.debug("server checksum: " + String.valueOf(expectedChecksum));
        if (checksum.getValue() != expectedChecksum) {
            AppLogger.warn("CRC check fail for " + fileName);
            return null;
        }

        return bao.toByteArray();
    }
}
