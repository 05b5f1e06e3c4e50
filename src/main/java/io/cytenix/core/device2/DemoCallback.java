package io.cytenix.core.device2;

/**
 * Session callbacks of a dongle source: the scan, the dongles found, and the outcomes that setup
 * shows. Sources hold these in their own set, apart from their DongleListeners. The scan and retry
 * callbacks must be implemented; the others do nothing unless overridden.
 */
public interface DemoCallback {
    void onScanStarted();

    void onScanStopped();

    void onDeviceFound(DongleInfo dongleInfo);

    /**
     * The connection gave up after its last retry.
     */
    void onRetryRequested();

    default void onDongleInfo(DongleInfo dongleInfo) {
    }

    default void onReady() {
    }

    default void onStop() {
    }

    default void onFinished() {
    }

    default void onFactoryDefault() {
    }

    default void onConnectFailed() {
    }

    default void onDeviceReset() {
    }

    default void onInvalidProtocol() {
    }

    default void onBluetoothError() {
    }

    default void onCharacteristicMissing() {
    }

    default void onDongleNotCompatible() {
    }
}
