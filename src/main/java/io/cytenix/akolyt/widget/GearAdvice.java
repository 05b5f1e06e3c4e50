/*
 * Gear hints ordered from urgent downshift through OPTIMAL to urgent upshift.
 */
package io.cytenix.akolyt.widget;

public enum GearAdvice {
    ALERT_SHIFT_DOWN,
    SHIFT_DOWN,
    SPEED_LOW,
    OPTIMAL,
    SPEED_HIGH,
    SHIFT_UP,
    ALERT_SHIFT_UP;

    private GearAdvice() {
    }
}
