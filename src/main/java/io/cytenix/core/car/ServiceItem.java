/*
 * Enumerates eight service kinds covering tires, brakes, oil, air conditioning and two kinds of
 * check.
 */
package io.cytenix.core.car;

public enum ServiceItem
{
    FRONT_TIRES,
    REAR_TIRES,
    FRONT_BRAKES,
    REAR_BRAKES,
    OIL,
    AIR_CONDITIONER,
    TECHNICAL_CHECK,
    CAR_INSPECTION
}
