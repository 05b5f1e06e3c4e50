/*
 * Updates per-gear durations from the gear window, activity flag and rev-range threshold.
 */
package io.cytenix.driving.gear.state;

public interface IncorrectGearDurationUpdater {
    IncorrectGearDuration update(
            IncorrectGearDuration incorrectGearDuration,
            GearAndGsiWindow gearWindow,
            boolean active,
            int minRevRangeIncreaseThreshold
    );
}
