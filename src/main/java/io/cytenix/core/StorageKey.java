/*
 * Names the stored entries. Each constant carries the literal key string for its entry, and
 * deprecated constants sit alongside the current ones.
 */
package io.cytenix.core;

public enum StorageKey {
    USER("USER"),
    @Deprecated
    APP_INTRO_DIALOG_SHOWN("app_intro_dialog_shown"),
    @Deprecated
    COMING_SOON_DIALOG_SHOWN("coming_soon_dialog_shown"),
    @Deprecated
    CURRENT_DEVICE_ID("CURRENT_DEVICE_ID"),
    @Deprecated
    DEVICE_LIST("DEVICES"),
    @Deprecated
    CAR_LIST("CARS"),
    PAIRING_LIST("PAIRINGS"),
    @Deprecated
    LAST_KNOWN_VALUES("LAST_KNOWN_VALUES"),
    CAR_LOCATION_FROM_AKOLYT("CAR_LOCATION_FROM_AKOLYT"),
    @Deprecated
    GAME_MODEL("GAME_CHALLENGE"),
    GAME_DATA("GAME_DATA"),
    LOCAL_IMU_ROTATION("LOCAL_IMU_ROTATION"),
    OAUTH_TOKEN("OAUTH_TOKEN"),
    FIRMWARE_VERSION("FIRMWARE_VERSION"),
    LAST_USED_AKOLYT_SERIAL_NUMBER("LAST_USED_AKOLYT_SERIAL_NUMBER"),
    INTERCOM_STATS("INTERCOM_STATS"),
    @Deprecated
    LAST_FUEL_FILL_UP_EVENT("LAST_FUEL_FILL_UP_EVENT"),
    INITIAL_FUEL_LEVEL("INITIAL_FUEL_LEVEL"),
    @Deprecated
    MAINTENANCE_SETUP_METADATA("maintenance_setup_metadata"),
    FIRMWARE_VARIANT("firmware_variant"),
    CURRENT_CAR("current_car"),
    DIAGNOSTIC("diagnostic"),
    @Deprecated
    CURRENT_DEVICE("device");

    /**
     * This text can differ from name(): DEVICE_LIST maps to DEVICES, GAME_MODEL to GAME_CHALLENGE
     * and CURRENT_DEVICE to device. The casing also varies between keys.
     */
    public final String key;

    StorageKey(String key) {
        this.key = key;
    }
}
