package io.cytenix.driving;

import io.cytenix.estimation.AttitudeFilter;
import io.cytenix.estimation.AttitudeState;
import io.cytenix.estimation.UkfEstimate;
import io.cytenix.estimation.UnscentedEstimator;
import io.cytenix.estimation.VectorMath;

/**
 * Tracks vehicle motion state from rotated acceleration and gyroscope
 * samples and from the speed, and transforms 3D vectors with it.
 *
 * <p>The tracker uses an {@link UnscentedEstimator} while moving and an
 * {@link AttitudeFilter} otherwise, plus a second {@link AttitudeFilter}
 * that is fed with every acceleration sample. The state is carried in
 * immutable {@link TripSample} records.
 */
public class StateTracker {

    private final double gravity;

    private final AttitudeFilter accelFilter;

    private final AttitudeFilter gyroFilter;

    private final UnscentedEstimator estimator;

    public StateTracker() {
        gravity = 9.81;
        accelFilter = new AttitudeFilter(1E-3, false);
        gyroFilter = new AttitudeFilter(2E-3, true);
        estimator = new UnscentedEstimator();
    }

    // Builds a zeroed TripSample with timestamp=0, not moving, speed 0,
    // not reliable, and no estimates.
    private TripSample newState() {
        return new TripSample(0, false, 0.0, 0, 0, false, null, null, null);
    }

    // Ingests one 3D acceleration vector and one 3D gyroscope vector, both
    // optional (pass null or zeros to indicate absence), and counts the
    // samples used.
    // Returns a TripSample carrying the updated state.
    public TripSample updateMotion(TripSample existing, double[] vecA, double[] vecL, long timeSpeed) {
        TripSample current = existing == null ? newState() : existing;
        long lastTime = current.getTimestamp();
        // A fresh state has timestamp 0 and is not reliable, so it never counts as moving. Only
        // updateSpeed() sets the timestamp and reliability.
        boolean wasMoving = current.isMoving();
        // Moving only while the last speed update is at most 3000 ms old and reliable.
        boolean stillMoving = (timeSpeed - lastTime <= 3000 && current.isReliable());

        UkfEstimate ukf = current.getThresholds();
        // right carries the accelFilter state, read by getDistance(), and left carries the
        // gyroFilter state, read by getTilt().
        AttitudeState right = current.getLeftCurve();
        AttitudeState left = current.getRightCurve();
        // The presence threshold here, 0.00001, is coarser than the 0.0000001 used by
        // AttitudeEstimator.
        boolean useA = vecA != null && Math.abs(vecA[0]) + Math.abs(vecA[1]) + Math.abs(vecA[2]) > 0.00001f;
        boolean useL = vecL != null && Math.abs(vecL[0]) + Math.abs(vecL[1]) + Math.abs(vecL[2]) > 0.00001f;

        // When movement starts, seed the estimator from the filter state and
        // the speed; otherwise keep updating the filter.
        if (stillMoving) {
            // The estimator is seeded only on the transition into moving, from the accelFilter
            // pitch and the last speed in m/s.
            if (!wasMoving) {
                double lta = (current.getLeftCurve() == null ? 0.0 : current.getLeftCurve().getPitch());
                double pen = kmhToMs(current.getSpeed());
                ukf = estimator.withState(current.getThresholds(), pen, 0.00, lta, 0.0);
            }
            if (useA) {
                // Only the x component is used, scaled from g to m/s²; the gyro channel uses only
                // the y component.
                ukf = estimator.addFirstSample(ukf, toForce(vecA[0]));
            }
            // The gyro sample feeds the second channel.
            if (useL) {
                ukf = estimator.addSecondSample(ukf, vecL[1]);
            }
        } else {
            // On the transition out of moving, the accelFilter restarts from its initial state.
            if (wasMoving)
                right = accelFilter.initialState();
            if (useA)
                right = accelFilter.updateWithVectors(right, vecA, new double[]{0.0, 0.0, 0.0});
        }
        // The second filter takes every acceleration sample.
        left = (useA ? gyroFilter.updateWithVectors(left, vecA, new double[]{0.0, 0.0, 0.0}) : left);
        // Timestamp, speed and reliability pass through unchanged. The two counters record how
        // many accel and gyro samples arrived since the last updateSpeed().
        return new TripSample(current.getTimestamp(), stillMoving,
                current.getSpeed(), current.getGearIndex() + (useA ? 1 : 0),
                current.getLevel() + (useL ? 1 : 0),
                current.isReliable(),
                right, left, ukf);
    }

    // Ingests one speed value (km/h). Returns a TripSample carrying the
    // updated speed, timestamp, reliability and both filter states.
    public TripSample updateSpeed(TripSample existing, double ctsSpeed, long timeSpeed) {
        TripSample current = existing == null ? newState() : existing;
        // Reliable when no accel sample arrived since the last speed update, or when at least one
        // gyro sample did. Accel samples without any gyro sample make the next updateMotion()
        // treat the vehicle as not moving.
        boolean reliable = current.getGearIndex() == 0 || current.getLevel() > 0;
        UkfEstimate ukf = current.getThresholds();
        AttitudeState right = current.getLeftCurve();
        AttitudeState left = current.getRightCurve();
        // Uses the moving flag from the last updateMotion(); it is not recomputed here.
        if (current.isMoving()) {
            ukf = estimator.advance(ukf, timeSpeed, kmhToMs(ctsSpeed));
        } else {
            right = accelFilter.updateWithAngle(right, ctsSpeed);
        }
        // The second filter is always updated.
        left = gyroFilter.updateWithAngle(left, ctsSpeed);
        // Only here do the timestamp and speed advance, and both sample counters restart at 0.
        return new TripSample(timeSpeed, current.isMoving(),
                ctsSpeed, 0, 0,
                reliable, right, left, ukf);
    }

    // Returns the projection value: the estimator's value while moving,
    // the first filter's pitch otherwise.
    public double getDistance(TripSample existing) {
        if (existing == null)
            return 0.0;
        if (existing.isMoving()) {
            return (existing.getThresholds() == null ? 0.0 : existing.getThresholds().getPitch());
        }
        return (existing.getLeftCurve() == null ? 0.0 : existing.getLeftCurve().getPitch());
    }

    // Returns the tilt value of the second filter, used as the second
    // projection parameter.
    public double getTilt(TripSample existing) {
        if (existing == null)
            return 0.0;
        return (existing.getRightCurve() == null ? 0.0 : existing.getRightCurve().getRoll());
    }

    // Transforms the supplied 3D vector with the current projection value
    // and tilt.
    public double[] transformVector(TripSample existing, double[] data) {
        double distance = getDistance(existing);
        double tilt = getTilt(existing);
        return VectorMath.subtractDirection(data, distance, tilt);
    }

    // Conversion helper: accepts a speed value in kilometers per hour and
    // returns its value in meters per second.
    private double kmhToMs(double kmhs) {
        return kmhs / 3.6;
    }

    // Converts an acceleration in g into m/s^2.
    private double toForce(double accel) {
        // AttitudeEstimator passes gravity-normalized acceleration, so 1.0 becomes 9.81.
        return accel * gravity;
    }
}
