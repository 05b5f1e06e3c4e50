/*
 * Notification kinds the app handles, with UNKNOWN for unrecognized push types.
 */
package io.cytenix.akolyt.messaging;

public enum NotificationType {
    MAINTENANCE_RECOMMENDED,
    MAINTENANCE_REQUIRED,
    BATTERY_ALERT_WARNING,
    BATTERY_ALERT_DANGER,
    ADVICE_INCREASE_SAFETY_TRAILING_DISTANCE,
    UNKNOWN;
}
