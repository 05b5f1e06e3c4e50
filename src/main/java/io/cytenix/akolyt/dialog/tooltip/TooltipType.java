/*
 * Lists every tooltip the factory builds: the on-boarding steps, the challenge tooltips, and the
 * maintenance and diagnostic tooltips.
 */
package io.cytenix.akolyt.dialog.tooltip;

public enum TooltipType {

    ON_BOARDING_COACH,
    ON_BOARDING_GAUGE,
    ON_BOARDING_LAST,

    FREE_RIDE,
    GEARS,
    SPEED,

    ON_BOARDING_MAINTENANCE,
    RED_MAINTENANCE_INDICATOR,
    ORANGE_MAINTENANCE_INDICATOR,
    ERROR_DIAGNOSTIC_INDICATOR
}
