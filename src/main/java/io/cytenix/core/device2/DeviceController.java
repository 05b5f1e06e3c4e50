package io.cytenix.core.device2;

/**
 * Commands of a dongle source. The screens start the steps the user asks for; the connection
 * service's event handler moves the connection on as each answer of the dongle arrives.
 */
public interface DeviceController {
    void addListener(DongleListener listener);

    void removeListener(DongleListener listener);

    /**
     * Sends the given token, for a dongle the app does not store yet.
     */
    void connect(String token);

    /**
     * Asks again whether the dongle is plugged in and the car known: asks for the status.
     */
    default void connect() {
        onReady();
    }

    void startUpgrade();

    /**
     * Without GPRS the dongle keeps its firmware, and the connection goes on as if up to date.
     */
    default void handleGprsNoService() {
        onUpToDate();
    }

    default void handleGprsUpToDate() {
        onUpToDate();
    }

    /**
     * Reads the car's signature from the dongle.
     */
    void stopSession();

    /**
     * Writes the car's signature into the dongle, then validates it.
     */
    void validateSignature();

    void reboot();

    void factoryReset();

    /**
     * Sends the user's private-mode setting.
     */
    void applyLocationSettings();

    /**
     * The token was accepted and the device saved: asks for the versions.
     */
    void finishDeviceSave();

    /**
     * The versions were taken: asks for the firmware variant.
     */
    void confirmVersion();

    void onInvalidProtocol();

    void onIncompatibleFirmware();

    void beginFirmwareTransfer();

    void applyFirmware(byte[] firmware, FirmwareVendor vendor);

    void onUpgradeAvailable();

    /**
     * The firmware needs no update: sends the user.
     */
    void onUpToDate();

    void onFirmwareFailed();

    /**
     * The car is checked: asks for its diagnostic data.
     */
    void onReadyToConnect();

    /**
     * The user is set: asks for the dongle's status.
     */
    void onReady();

    /**
     * The user is set and may hide the location: sends the private-mode setting first.
     */
    default void onNotReady() {
        applyLocationSettings();
    }
}
