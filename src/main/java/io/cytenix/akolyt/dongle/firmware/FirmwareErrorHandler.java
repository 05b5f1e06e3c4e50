package io.cytenix.akolyt.dongle.firmware;

import io.d.d.d_2;
import logging.log.AppLogger;

/**
 * Any error from the device lookup is logged as a missing device and reported as onFailure.
 */
final class FirmwareErrorHandler<T> implements d_2 {
    final FirmwareUpdateCallback callback;

    public final void handleError(Throwable error) {
        AppLogger.error(error, "No current device found, can't check firmware");
        this.callback.onFailure();
    }

    @Override
    public void accept(Object error) {
        this.handleError((Throwable) error);
    }

    FirmwareErrorHandler(FirmwareUpdateCallback callback) {
        this.callback = callback;
    }
}
