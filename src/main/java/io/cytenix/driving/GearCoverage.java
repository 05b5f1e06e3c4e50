package io.cytenix.driving;

/**
 * Which speed ranges the car's gear ratios cover, as {@link ShiftAdvisor} classifies them: the
 * low end (first gear under 12 km/h per 1000 rpm), the high end (top gear over 28), both with at
 * least five gears (DONE), neither with some gears (MED_ONLY), or no gears at all (UNKNOWN).
 */
public enum GearCoverage {
    UNKNOWN,
    LOW_ONLY,
    MED_ONLY,
    HIGH_ONLY,
    DONE
}
