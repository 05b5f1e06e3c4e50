/*
 * Holds the values of one trip moment. All of them are set once in the constructor and read
 * through getters. The three estimation objects are kept as the references passed in.
 */
package io.cytenix.driving;

import io.cytenix.estimation.AttitudeState;
import io.cytenix.estimation.UkfEstimate;

public class TripSample {
    private final AttitudeState leftCurve;
    private final AttitudeState rightCurve;
    private final UkfEstimate thresholds;
    private final long timestamp;
    private final boolean moving;
    /**
     * Speed is a double here, while DrivingEventDetector keeps speed as a float.
     */
    private final double speed;
    private final int gearIndex;
    private final int level;
    private final boolean reliable;

    /**
     * The parameter order differs from the field order: the scalar values come first, and
     * leftCurve, rightCurve and thresholds come last. The two curves share a type, so swapping
     * them still compiles.
     */
    public TripSample(long timestamp, boolean moving, double speed,
                      int gearIndex, int level, boolean reliable,
                      AttitudeState leftCurve, AttitudeState rightCurve,
                      UkfEstimate thresholds) {
        this.leftCurve = leftCurve;
        this.rightCurve = rightCurve;
        this.thresholds = thresholds;
        this.timestamp = timestamp;
        this.moving = moving;
        this.speed = speed;
        this.gearIndex = gearIndex;
        this.level = level;
        this.reliable = reliable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getSpeed() {
        return speed;
    }

    public AttitudeState getLeftCurve() {
        return leftCurve;
    }

    public AttitudeState getRightCurve() {
        return rightCurve;
    }

    public UkfEstimate getThresholds() {
        return thresholds;
    }

    public boolean isMoving() {
        return moving;
    }

    public int getGearIndex() {
        return gearIndex;
    }

    public int getLevel() {
        return level;
    }

    public boolean isReliable() {
        return reliable;
    }
}
