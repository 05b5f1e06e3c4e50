/*
 * The eleven statistics StatWeights can score. Each of its four tables maps every one, so none
 * falls back to zero.
 */
package io.cytenix.akolyt.trip.statistics;

public enum StatType {
    FREE_RIDE_DISTANCE,
    CONSTANT_SPEED_DISTANCE,
    BEST_GEAR_DISTANCE,
    EXCESSIVE_BRAKING_COUNT,
    EXCESSIVE_ACCELERATION_COUNT,
    EXCESSIVE_CORNERING_COUNT,
    EARLY_SHIFT_UP_COUNT,
    LATE_SHIFT_UP_COUNT,
    FREE_WHEEL_DURATION,
    UNDER_REVVING_DURATION,
    OVER_REVVING_DURATION;

    StatType() {}
}
