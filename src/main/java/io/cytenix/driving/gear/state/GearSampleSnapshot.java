/*
 * Copies a fixed set of readings from a DrivingAnalyzer at one moment, together with a timestamp
 * and an optional speed, into final fields. All fields are primitives, so later changes in the
 * analyzer do not affect the snapshot. The getters only return the copied values.
 */
package io.cytenix.driving.gear.state;

import io.cytenix.driving.DrivingAnalyzer;

public class GearSampleSnapshot {
    private final long timestamp;
    private final double referenceDistance;
    private final double accelerationDistance;
    private final double turningDistance;
    private final double impactDistance;
    /**
     * Flags and GPS quality are taken as they come from the analyzer; no range check is applied
     * here.
     */
    private final boolean gpsFix;
    private final boolean moving;
    private final int gpsQuality;
    private final double course;
    private final double optionalSpeed;
    private final boolean sensorReadings;
    private final boolean ready;
    private final double fusedX;
    private final double fusedY;
    private final double fusedZ;

    /**
     * The analyzer is read once here and not kept. It must be non-null, since every field except
     * the timestamp and the speed comes from a call on it.
     */
    public GearSampleSnapshot(long timestamp, DrivingAnalyzer analyzer, Float optionalSpeed) {
        this.timestamp = timestamp;
        this.referenceDistance = analyzer.getReferenceDistance();
        this.accelerationDistance = analyzer.getAccelerationDistance();
        this.turningDistance = analyzer.getTurningDistance();
        this.impactDistance = analyzer.getImpactDistance();
        this.gpsFix = analyzer.hasGpsFixFlag();
        this.moving = analyzer.isMoving();
        this.gpsQuality = analyzer.getGpsQuality();
        this.course = analyzer.getCourse();
        // A null speed is stored as 0.0, so readers cannot tell a missing speed from a measured
        // zero; a present Float is widened to double.
        this.optionalSpeed = optionalSpeed == null? 0.0: optionalSpeed;
        this.sensorReadings = analyzer.hasSensorReadingsFlag();
        this.ready = analyzer.isReady();
        this.fusedX = analyzer.getFusedX();
        this.fusedY = analyzer.getFusedY();
        this.fusedZ = analyzer.getFusedZ();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getReferenceDistance() {
        return referenceDistance;
    }

    public double getAccelerationDistance() {
        return accelerationDistance;
    }

    public double getTurningDistance() {
        return turningDistance;
    }

    public double getImpactDistance() {
        return impactDistance;
    }

    public boolean hasGpsFix() {
        return gpsFix;
    }

    public boolean isMoving() {
        return moving;
    }

    public int getGpsQuality() {
        return gpsQuality;
    }

    public double getCourse() {
        return course;
    }

    public double getOptionalSpeed() {
        return optionalSpeed;
    }

    public boolean hasSensorReadings() {
        return sensorReadings;
    }

    public boolean isReady() {
        return ready;
    }

    public double getFusedX() {
        return fusedX;
    }

    public double getFusedY() {
        return fusedY;
    }

    public double getFusedZ() {
        return fusedZ;
    }

}
