/*
 * Runs one trip's analysis from the timestamped samples passed to update. Accelerometer and
 * gyroscope triples go through an AttitudeEstimator, and its fused output feeds threshold trackers
 * that record hard braking, acceleration, turns and impacts as TripEvents. When the accuracy
 * argument is present, the same call runs the speed steps in a fixed order: the estimator's
 * estimate and confidence, the ShiftAdvisor, gear-change events, the weighted distance ratio, the
 * scorer, a flagged distance sample, the fuel estimator and the RewardTracker. Active rewards are
 * claimed and scored. A non-null Listener gets each reward and axis reading, then a frame end and
 * the sample.
 */
package io.cytenix.driving;

import io.cytenix.motion.types.CarGear;
import io.cytenix.motion.types.FuelType;
import io.cytenix.motion.types.TransmissionType;
import io.cytenix.core.telemetry2.Vector3;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrivingAnalyzer {
    /**
     * May be null; every callback site checks it before calling.
     */
    private final Listener listener;
    private ShiftAdvisor trackState;
    private FuelEstimator    speedFilter;
    private RewardTracker maneuverDetector;
    private AttitudeEstimator orientationEstimator;
    private DistanceAccumulator distanceTracker;
    /**
     * Fed only from updateAcceleration through computeSample with no flags, so it keeps a plain
     * total. distanceTracker receives the flagged samples.
     */
    private DistanceAccumulator referenceTracker;
    private FuelEstimator2      drivingScorer;
    private boolean hasSensorReadings;
    private boolean hasGpsFix;
    private float latestGpsSpeed;
    private float latestSpeedKmh;
    private float latestHeading;
    private float positionX;
    private float positionY;
    private float positionZ;
    private float fusedX;
    private float fusedY;
    private float fusedZ;
    /**
     * Set from the estimator's getDistance after each non-null estimate. It is read by trackState,
     * speedFilter and maneuverDetector later in the same update.
     */
    private float sensorConfidence;
    private int gear;
    /**
     * Stays -1 until the first update that has a GPS fix.
     */
    private int recommendedGear;
    /**
     * Holds the last accumulateWeightedRatio result. It starts at 1.0 and becomes -1 while
     * distanceTracker has no distance.
     */
    private float speedScale = 1.0f;

    public interface Listener {
        void onSample(TripDistances distances);
        void onEvent(Reward event);
        void onAxisAcceleration(float x, float y);
        void onFrameEnd();
    }

    private int direction = 1;

    public DrivingAnalyzer(Listener listener, TransmissionType transmission, FuelType fuel, Float deratingOverride, List<CarGear> gears, Vector3 userAccel, Vector3 longitudeAccel, GridIndex rotationMatrix, boolean orientationFilter) {
        this.listener = listener;

        positionX = 0;
        positionY = 0;
        positionZ = 0;
        fusedX = 0;
        fusedY = 0;
        fusedZ = 0;
        sensorConfidence = 0;
        gear = 0;

        trackState = new ShiftAdvisor(transmission, fuel, deratingOverride, gears);
        speedFilter = new FuelEstimator(fuel);
        maneuverDetector = new RewardTracker();
        // Reads speedSteps and thresholdSteps from trackState, so trackState must be built before
        // this line.
        maneuverDetector.updateConstantSpeedRoad(this.trackState.speedSteps, trackState.thresholdSteps);
        // Fall back to userAccel when longitudeAccel wasn't provided or was
        // provided as zero.
        Vector3 effectiveLongitudeAccel = longitudeAccel;
        if (effectiveLongitudeAccel == null || effectiveLongitudeAccel.isZero()) {
            effectiveLongitudeAccel = userAccel;
        }
        if (effectiveLongitudeAccel == null) {
            effectiveLongitudeAccel = new Vector3(0.0f, 0.0f, 0.0f);
        }
        GridIndex effectiveRotationMatrix = rotationMatrix;
        if (effectiveRotationMatrix == null) {
            effectiveRotationMatrix = defaultRotationMatrix(effectiveLongitudeAccel);
        }
        orientationEstimator = new AttitudeEstimator(
            effectiveLongitudeAccel.getX(), effectiveLongitudeAccel.getY(), effectiveLongitudeAccel.getZ(),
            effectiveRotationMatrix.getFloorIndex(), effectiveRotationMatrix.getForwardIndex(),
            orientationFilter
        );
        distanceTracker = new DistanceAccumulator();
        referenceTracker = new DistanceAccumulator();
        drivingScorer = new FuelEstimator2();
        recommendedGear = -1;
        speedScale = 1.0f;

        direction = 1;
        brakes = 0;
        accels = 0;
        turns = 0;
        impacts = 0;

        braking = false;
        accelerating = false;
        leftTurn = false;
        rightTurn = false;

        maxBrake = 0;
        maxAccel = 0;
        maxRightTurn = 0;
        maxLeftTurn = 0;

        lastBrakeValidSampleTime = 0;
        lastAccelValidSampleTime = 0;
        lastLeftTurnValidSampleTime = 0;
        lastRightTurnValidSampleTime = 0;

        brakeStart = 0;
        accelStart = 0;
        leftTurnStart = 0;
        rightTurnStart = 0;

        impacting = false;

        events = new ArrayList<>();
        hasSensorReadings = false;
        hasGpsFix = false;
        latestGpsSpeed = 0;
        latestSpeedKmh = 0;
        latestHeading = 0;
    }

    /**
     * Chooses from the sum of the three components, not from their size. (1, -1, 0) sums to zero
     * and gets (0, 0), while (0, 0, 9.8) gets (4, 4).
     */
    private GridIndex defaultRotationMatrix(Vector3 longitudeAccel) {
        if(Math.abs(longitudeAccel.getX() + longitudeAccel.getY() + longitudeAccel.getZ()) > 0.0000001f){
            return new GridIndex(4, 4);
        }
        return new GridIndex(0, 0);
    }

    private float lastDistance;
    private float weightedDistance;

    /**
     * Adds weight times the distance gained since the last call, then returns weighted distance
     * over total distance, clamped to 0..1. Example: the total rises from 0 to 100 with weight
     * 0.5, then to 200 with weight 1. Weighted distance becomes 50, then 150, so the ratios are
     * 0.5, then 0.75. Returns -1 while the total is zero.
     */
    public float accumulateWeightedRatio(float weight) {
        weightedDistance = (float) (weightedDistance + weight * (distanceTracker.getTotalDistance() - lastDistance));
        lastDistance = (float) distanceTracker.getTotalDistance();
        if (Math.abs(distanceTracker.getTotalDistance()) > 0.0000001f) {
            return Math.min(1.0f, Math.max(0.0f, weightedDistance / (float) distanceTracker.getTotalDistance()));
        } else return -1;
    }

    /**
     * Keeps gpsSpeed, accuracy and headingDeg only when they are non-null, so a null leaves the
     * previous value in place. The accuracy value is what the speed steps read as latestSpeedKmh,
     * and whether it is present decides if those steps run.
     */
    public void update(long timestampMs, Float headingDeg, Float gpsSpeed, Float accuracy, Float ax, Float ay, Float az, Float gx, Float gy, Float gz) {
        if (gpsSpeed != null) {
            this.latestGpsSpeed = gpsSpeed;
        }
        if (accuracy != null) {
            this.latestSpeedKmh = accuracy;
        }
        if (headingDeg != null) {
            this.latestHeading = headingDeg;
        }

        // A complete accelerometer triple or a complete gyroscope triple is enough.
        // updateOrientation passes null for whichever triple is incomplete.
        hasSensorReadings = (ax != null && ay != null && az != null) || (gx != null && gy != null && gz != null);
        if (hasSensorReadings) {
            updateOrientation(ax, ay, az, gx, gy, gz, timestampMs);
        }

        hasGpsFix = accuracy != null;
        if (hasGpsFix) {
            // Runs first so that sensorConfidence is refreshed before trackState, speedFilter and
            // maneuverDetector read it below.
            updateAcceleration( latestSpeedKmh, timestampMs, true);

            trackState.update(latestGpsSpeed, latestSpeedKmh, timestampMs, latestHeading, sensorConfidence);

            recommendedGear = this.trackState.getRecommendedGear();
            updateGear(this.trackState.getCurrentGear(), timestampMs);

            float accel = trackState.getAccelSmoothing();
            // Uses distanceTracker's total as of the previous update, because this call's sample
            // is added only further down. The ratio therefore lags one sample behind.
            speedScale = accumulateWeightedRatio(accel);
            drivingScorer.update(
                accel,
                latestSpeedKmh,
                timestampMs
            );

            // Flags go in by position: isCruising gets isLoadFlag, isInRange gets
            // isSteadyHighLoad, isTransitioning gets isInRange, isStabilizing gets isCruising, and
            // smoothing gets getAccelSmoothing. Changing this order changes which distance
            // categories fill.
            TripDistances sample = distanceTracker.computeSampleWithFlags(
                    latestSpeedKmh,
                    timestampMs,
                trackState.isLoadFlag(),
                trackState.isSteadyHighLoad(),
                trackState.isInRange(),
                trackState.isCruising(),
                    trackState.getAccelSmoothing()
            );

            // getDirection gives 2 for any non-negative speed and 1 only for a negative one.
            direction = getDirection(latestSpeedKmh);

            speedFilter.update(
                    latestGpsSpeed,
                    latestSpeedKmh,
                    timestampMs,
                    sensorConfidence
            );
            maneuverDetector.update(
                    trackState.isLoadFlag(),
                    trackState.isGearStable(),
                    latestSpeedKmh,
                    timestampMs,
                    trackState.getCurrentGear(),
                    trackState.getShiftPressure(),
                    sensorConfidence
            );

            // Each active reward is claimed, sent to the listener if there is one, and added to
            // drivingScorer even when there is no listener. The three checks run in this order on
            // every update with a fix.
            if (this.maneuverDetector.isFreeRideActive()) {
                Reward event =
                        this.maneuverDetector.claimFreeRideReward();
                if (this.listener != null) {
                    this.listener.onEvent(event);
                }
                this.drivingScorer.addReward(event);
            }

            if (this.maneuverDetector.isBestGearActive()) {
                Reward event =
                        this.maneuverDetector.claimBestGearReward();
                if (this.listener != null) {
                    this.listener.onEvent(event);
                }
                this.drivingScorer.addReward(event);
            }

            if (this.maneuverDetector.isConstantSpeedActive()) {
                Reward event =
                        this.maneuverDetector.claimConstantSpeedReward();
                if (this.listener != null) {
                    this.listener.onEvent(event);
                }
                this.drivingScorer.addReward(event);
            }

            // onFrameEnd fires before onSample, and both fire only on updates that have a GPS fix.
            if (this.listener != null) {
                this.listener.onFrameEnd();
                this.listener.onSample(sample);
            }
        }
    }

    /**
     * Stores the fused components whenever the estimator returns them. The four maneuver trackers
     * run only once the estimator reports ready, but the impact check and the axis callback run
     * either way. Component 0 feeds braking and acceleration; component 1 feeds turns.
     */
    private void updateOrientation(Float accel, Float accel1, Float accel2, Float gx, Float gy, Float gz, long t) {
        float[] acc =  (accel != null && accel1!= null && accel2!= null) ? new float[]{accel, accel1, accel2} : null;
        float[] gyr = (gx != null && gy!= null && gz!= null) ? new float[]{gx, gy, gz} : null;
        float[] fused = orientationEstimator.update(
            acc,
            gyr,
                t
        );
        if(fused != null){
            fusedX = fused[0];
            fusedY = fused[1];
            fusedZ = fused[2];
            if (orientationEstimator.isReady()) {
                trackAcceleration(fused[0], t);
                trackBraking(fused[0], t);
                trackRightTurn(fused[1], t);
                trackLeftTurn(fused[1], t);
            }
            trackImpact(fused[0], fused[1], t);
            if(this.listener != null) {
                // Passes component 1 first and component 0 second.
                this.listener.onAxisAcceleration(fused[1], fused[0]);
            }
        }
    }

    /**
     * Stores the three-value estimate and refreshes sensorConfidence only when the estimate is
     * non-null. referenceTracker is fed on every call regardless.
     */
    private void updateAcceleration(Float speedKmh, long t, boolean hasSensors) {
        float[] estimate = orientationEstimator.estimate(
            speedKmh,
                t,
            hasSensors
        );
        if(estimate != null){
            positionX = estimate[0];
            positionY = estimate[1];
            positionZ = estimate[2];

            sensorConfidence = orientationEstimator.getDistance();
        }
        referenceTracker.computeSample(speedKmh, t);
    }

    public boolean isReady() {
        return orientationEstimator.isReady();
    }

    /**
     * Looks x up in the table that pairs inputs 0, 0.2, 0.7, 0.9, 1 with outputs 0, 0.1, 0.4, 0.7,
     * 1.
     */
    public float speedToScale(float x) {
        return Computer.interpolateFloatArray(
            new float[] {0, 0.2f, 0.7f, 0.9f, 1f},
            new float[] {0f, 0.1f, 0.4f, 0.7f, 1f},
                x
        );
    }

    private float maxBrake;
    private float maxAccel;
    private float maxRightTurn;
    private float maxLeftTurn;
    /**
     * A running maneuver closes only when a below-threshold sample arrives more than this many ms
     * after its last qualifying sample. Shorter dips keep the same maneuver open.
     */
    private final long EVENT_GAP_MS = 2000;

    private long peakBrakeTime;
    private long peakAccelTime;
    private long peakLeftTurnTime;
    private long peakRightTurnTime;
    private long lastBrakeValidSampleTime;
    private long lastAccelValidSampleTime;
    private long lastLeftTurnValidSampleTime;
    private long lastRightTurnValidSampleTime;

    private int brakes;
    private int accels;
    private int turns;
    private int impacts;
    private boolean impacting;

    private boolean braking;
    private boolean accelerating;
    private boolean leftTurn;
    private boolean rightTurn;

    /**
     * Emits a GEAR_CHANGE whenever currentGear differs from the stored gear, recording -1 as a
     * null value. gear starts at 0, so the first non-zero gear reported produces an event.
     */
    public void updateGear(int currentGear, long timestamp) {
        Float value;
        if (currentGear != gear) {
            value = currentGear == -1? null : (float) currentGear;
            addEvent(new TripEvent(
                TripEventType.GEAR_CHANGE,
                new Date(timestamp),
                null, value,
                null
            ));
        }
        gear = currentGear;
    }

    private long brakeStart;
    private long accelStart;
    private long leftTurnStart;
    private long rightTurnStart;

    /**
     * Treats values below -0.35 as braking and keeps the most negative one as maxBrake, with
     * brakeStart taken from the first qualifying sample. Example: qualifying samples end at 1500
     * ms. A calm sample at 3400 ms, 1900 ms later, keeps the event open. A calm sample at 3600 ms,
     * 2100 ms later, emits HARD_BRAKE from brakeStart to 3600 and resets.
     */
    public void trackBraking(float value, long timestamp) {
        if (value < -0.35f) {
            if (!braking || value < maxBrake) {
                maxBrake = value;
                peakBrakeTime = timestamp;
            }
            if (!braking) {
                brakeStart = timestamp;
            }
            braking = true;
            lastBrakeValidSampleTime = timestamp;
        } else {
            if (braking && timestamp - lastBrakeValidSampleTime > EVENT_GAP_MS) {
                addEvent(new TripEvent(
                    TripEventType.HARD_BRAKE,
                    new Date(brakeStart),
                    new Date(timestamp),
                    maxBrake,
                    -0.35f
                ));
                braking = false;
                maxBrake = 0;
                brakes++;
            }
        }

    }

    /**
     * Works like trackBraking, but for values above 0.35, keeping the largest one as maxAccel.
     */
    public void trackAcceleration(float value, long timestamp) {
        if (value > 0.35f) {
            if (!accelerating || value > maxAccel) {
                maxAccel = value;
                peakAccelTime = timestamp;
            }
            if (!accelerating) accelStart = timestamp;
            accelerating = true;
            lastAccelValidSampleTime = timestamp;
        } else {
            if (accelerating && timestamp - lastAccelValidSampleTime > EVENT_GAP_MS) {
                addEvent(new TripEvent(
                    TripEventType.HARD_ACCELERATION,
                    new Date(accelStart),
                    new Date(timestamp),
                    maxAccel,
                    0.35f
                ));
                accelerating = false;
                maxAccel = 0;
                accels++;
            }
        }
    }

    /**
     * A second component above 0.35 counts as a left turn, and the largest value seen is its peak.
     */
    public void trackLeftTurn(float value, long timestamp) {
        if (value > 0.35f) {
            if (!leftTurn || value > maxLeftTurn) {
                maxLeftTurn = value;
                peakLeftTurnTime = timestamp;
            }
            if (!leftTurn) leftTurnStart = timestamp;
            leftTurn = true;
            lastLeftTurnValidSampleTime = timestamp;
        } else {
            if (leftTurn && timestamp - lastLeftTurnValidSampleTime > EVENT_GAP_MS) {
                addEvent(new TripEvent(
                    TripEventType.HARD_TURN,
                    new Date(leftTurnStart),
                    new Date(timestamp),
                    maxLeftTurn,
                    0.35f
                ));
                leftTurn = false;
                maxLeftTurn = 0;
                turns++;
            }
        }

    }

    /**
     * A second component below -0.35 counts as a right turn, and the most negative value is its
     * peak. Left and right events share the HARD_TURN type and the turns counter, and each side
     * can be open at the same time as the other.
     */
    public void trackRightTurn(float value, long timestamp) {
        if (value < -0.35f) {
            if (!rightTurn || value < maxRightTurn) {
                maxRightTurn = value;
                peakRightTurnTime = timestamp;
            }
            if (!rightTurn) rightTurnStart = timestamp;
            rightTurn = true;
            lastRightTurnValidSampleTime = timestamp;
        } else {
            if (rightTurn && timestamp - lastRightTurnValidSampleTime > EVENT_GAP_MS) {
                addEvent(new TripEvent(
                    TripEventType.HARD_TURN,
                    new Date(rightTurnStart),
                    new Date(timestamp),
                    maxRightTurn,
                    0.35f
                ));
                rightTurn = false;
                maxRightTurn = 0;

                turns++;
            }
        }

    }

    /**
     * Fires one IMPACT per excursion: the latch keeps later samples above 4.0 silent until the
     * larger of |x| and |y| drops to 4.0 or below. The recorded value is the first sample's peak,
     * not the highest value of the excursion.
     */
    public void trackImpact(float x, float y, long timestamp) {
        float peak = Math.max(Math.abs(x), Math.abs(y));
        if (peak > 4.0f) {
            if (!impacting) {
                addEvent(new TripEvent(
                    TripEventType.IMPACT,
                    new Date(timestamp),
                    null,
                    peak,
                    4.0f
                ));
                impacts++;
                impacting = true;
            }
        } else impacting = false;
    }

    /**
     * Appends events in the order they are detected. Maneuver events are added when they close, so
     * their start time can come before that of events added earlier.
     */
    private void addEvent(TripEvent event) {
        events.add(event);
    }

    public int getDirection(float speedKmh) {
        if (speedKmh >= 0.0f) {
            return 2;
        } else {
            return 1;
        }
    }

    private List<TripEvent> events;

    public boolean isLocationValid(){
        return trackState.hasEnoughGears();
    }

    public float getReferenceDistance() {
        return (float) referenceTracker.getTotalDistance();
    }

    public float getAccelerationDistance() {
        return (float) distanceTracker.getForwardDistance();
    }

    public float getTurningDistance() {
        return (float) distanceTracker.getLateralDistance();
    }

    public float getImpactDistance() {
        return (float) distanceTracker.getVerticalDistance();
    }

    public float getFusedX() {
        return fusedX;
    }

    public float getFusedY() {
        return fusedY;
    }

    public float getFusedZ() {
        return fusedZ;
    }

    public AttitudeEstimator getOrientationEstimator() {
        return orientationEstimator;
    }

    /**
     * The three score getters read getTotalFuel, getFuelCorrection and getFuelUsed from the
     * FuelEstimator2 that update feeds with accel smoothing, latestSpeedKmh and claimed rewards.
     */
    public float getBrakingScore() {
        return drivingScorer.getTotalFuel();
    }

    public float getAccelerationScore() {
        return drivingScorer.getFuelCorrection();
    }

    public float getTurningScore() {
        return drivingScorer.getFuelUsed();
    }

    /**
     * Returns the ShiftAdvisor's current gear as of the last update with a GPS fix.
     */
    public int getGpsQuality() {
        return trackState.getCurrentGear();
    }

    public boolean isMoving() {
        return trackState.isSteadyHighLoad();
    }

    public float getGpsSpeed() {
        return trackState.getAccelSmoothing();
    }

    /**
     * Passes the stored ratio through speedToScale; that ratio can be -1 before any distance is
     * recorded.
     */
    public float getSpeedScale() {
        return speedToScale(speedScale);
    }

    public int getSegment() {
        return recommendedGear;
    }

    public float getCourse() {
        return trackState.getShiftPressure();
    }

    /**
     * Boxes the stored float, so the result is never null. It stays 0 until an update supplies
     * accuracy.
     */
    public Float getLatestSpeedKmh() {
        return this.latestSpeedKmh;
    }

    public boolean hasSensorReadingsFlag() {
        return hasSensorReadings;
    }

    /**
     * Reflects only the most recent update call.
     */
    public boolean hasGpsFixFlag() {
        return hasGpsFix;
    }
}
