/*
 * Holds per-indicator totals and the sample count they were summed over. Each efficiency getter
 * divides one total by sampleCount but returns 0 until more than 10 samples exist, e.g. a total of
 * 15 over 20 samples gives 0.75.
 */
package io.cytenix.akolyt.livecoach.statistics;

public class DrivingStatsSummary {

   public float sampleCount;
   public long elapsedTime;
   public double totalDistance;
   public float freeRideTotal;
   public float bestGearTotal;
   public float constantSpeedTotal;

    public DrivingStatsSummary() {
        sampleCount = 0;
        elapsedTime = 0;
        totalDistance = 0;
        freeRideTotal = 0;
        bestGearTotal = 0;
        constantSpeedTotal = 0;
    }

    float getFreeRideEfficiency() {
        if (sampleCount <= 10) {
            return 0;
        }
        return freeRideTotal / sampleCount;
    }

    float getBestGearEfficiency() {
        if (sampleCount <= 10) {
            return 0;
        }
        return bestGearTotal / sampleCount;
    }

    float getConstantSpeedEfficiency() {
        if (sampleCount <= 10) {
            return 0;
        }
        return constantSpeedTotal / sampleCount;
    }
}
