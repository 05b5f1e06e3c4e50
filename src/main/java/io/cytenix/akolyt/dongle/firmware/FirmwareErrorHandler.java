/*
 * RxJava error consumer for the device lookup in FirmwareUpdater.checkFirmware: it logs the
 * failure and reports it through the callback's onFailure. accept casts its raw argument to
 * Throwable.
 */
package io.cytenix.akolyt.dongle.firmware;

import io.reactivex.functions.Consumer;
import logging.log.AppLogger;

final class FirmwareErrorHandler<T> implements Consumer {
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
