package io.cytenix.dto;

/**
 * Five notification kinds as plain constants with no attached data.
 */
public enum NotificationTypeDTO {

    MAINTENANCE_OPERATION_RECOMMENDED, MAINTENANCE_OPERATION_REQUIRED, BATTERY_WARNING, BATTERY_DANGER, ADVICE_INCREASE_SAFETY_TRAILING_DISTANCE;

}
