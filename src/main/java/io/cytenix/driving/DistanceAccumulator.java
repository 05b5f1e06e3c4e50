/*
 * Turns a stream of speed samples with millisecond timestamps into per-sample distances and
 * running totals, dividing by 3.6 so that km/h speeds give metres. Each call measures from the
 * previous timestamp, so the first call only primes the clock and returns all zeros. The flagged
 * variant copies the sample distance into each category whose flag is set. Distance gathered while
 * cruising outside the range is held back and credited to the forward total on the next in-range
 * sample.
 */
package io.cytenix.driving;

public class DistanceAccumulator {
    public DistanceAccumulator() {
    }

    /**
     * Collects distance on samples where isCruising is set and isInRange is not. It is added to
     * the next in-range sample, then cleared on that sample and on any sample that is not
     * cruising.
     */
    private double carryDistance;
    /**
     * -1 means no sample has been seen yet; the first call checks for it and only stores the
     * timestamp.
     */
    private long lastTimestamp = -1;
    private double totalDistance = 0;
    private double forwardDistance = 0;
    private double lateralDistance = 0;
    private double verticalDistance = 0;

    public TripDistances computeSample(float currentSpeed, long currentTimestamp) {
        return computeSampleWithFlags(currentSpeed, currentTimestamp, false,false,false,false, 0);
    }

    public TripDistances computeSampleWithFlags(float currentSpeed, long currentTimestamp, boolean isCruising, boolean isInRange, boolean isTransitioning, boolean isStabilizing, float smoothingValue) {
        TripDistances distances = new TripDistances();

        if(Math.abs(( lastTimestamp) + 1) < 0.0000001f) {
            lastTimestamp = currentTimestamp;
            return distances;
        }

        if(Math.abs(currentSpeed) < 0.0000001f) {
            distances.setDistance(0);
        } else {
            double deltaT = currentTimestamp - lastTimestamp;
            // Converts milliseconds to seconds. Dividing km/h by 3.6 gives m/s, so 36 km/h over
            // 500 ms gives 36 * 0.5 / 3.6 = 5 m.
            deltaT = deltaT / (double) 1000;

            // gaps longer than 10 s and backwards time steps contribute no distance
            if (deltaT > 10) {
                distances.setDistance(0);
            } else if(deltaT < 0){
                distances.setDistance(0);
            } else {
                distances.setDistance((double) currentSpeed * deltaT / 3.6);
            }
        }

        totalDistance += distances.getDistance();

        if(isInRange) {
            // Adds the held-back cruising distance here, so positiveDistance and forwardDistance
            // can grow by more than this sample's own distance.
            distances.setPositiveDistance(distances.getDistance() + carryDistance);
            forwardDistance += distances.getDistance() + carryDistance;
        }

        if(isCruising && !isInRange){
            carryDistance += distances.getDistance();
        } else {
            carryDistance = 0;
        }

        if(isTransitioning) {
            distances.setBrakingDistance(distances.getDistance());
            lateralDistance += distances.getDistance();
        }

        if(isStabilizing) {
            distances.setTurningDistance(distances.getDistance());
            verticalDistance += distances.getDistance();
        }

        if(smoothingValue >= 0.9f) {
            distances.setImpactDistance(distances.getDistance());
        }

        // Runs on every call after the first, including zero-speed samples and rejected gaps, so
        // the next interval always starts from this sample.
        lastTimestamp = currentTimestamp;

        return distances;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getForwardDistance() {
        return forwardDistance;
    }

    public double getLateralDistance() {
        return lateralDistance;
    }

    public double getVerticalDistance() {
        return verticalDistance;
    }
}
