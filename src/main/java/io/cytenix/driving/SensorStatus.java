package io.cytenix.driving;

/**
 * Package-private, so visible only inside io.cytenix.driving.
 */
enum SensorStatus {
    UNKNOWN,
    LOW_ONLY,
    MED_ONLY,
    HIGH_ONLY,
    DONE
}
