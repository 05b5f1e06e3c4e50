package io.cytenix.driving;

import io.cytenix.core.telemetry2.Vector3;

/**
 * Estimates the device-to-vehicle orientation (roll, pitch, yaw) from
 * accelerometer and gyroscope samples combined with a speed signal.
 *
 * <p>Accelerometer samples are normalized by a smoothed gravity magnitude,
 * gyroscope samples are converted to radians and have their long-run bias
 * removed. Both are averaged between calls to {@link #estimate}, which shifts
 * the averages into a short history, updates the gravity and turn direction
 * means when the speed is steady or changing, and rebuilds the rotation
 * matrix from them. A {@link DrivingEventDetector} decides when the estimate
 * must be reset, and a {@link StateTracker} transforms the rotated vectors.
 */
public class AttitudeEstimator {

    // History of the averaged samples, one row per estimate() call:
    // [speed, ax, ay, az, gx, gy, gz] in the sensor frame.
    private final float[][] accelHistory;
    // Same history with the vectors rotated into the vehicle frame.
    private final float[][] gyroHistory;
    // Single-axis rotations from the latest angle computation.
    private float[][] rotX;
    /**
     * rotX, rotY, rotZ and rotXY are only written by computeAngles(). computeMatrices() and
     * reset() change rotation alone, so these can hold an older orientation than rotation.
     */
    private float[][] rotY;
    private float[][] rotZ;
    private float[][] rotXY;
    // Composed rotation matrix used to rotate sensor-frame vectors into the
    // vehicle frame (rotXY combined with the rotZ yaw).
    private float[][] rotation;
    // Speed value stored with the previous history shift.
    private float lastTime;
    // Euler angles from the most recent attitude computation.
    private float rollAngle;
    private float pitchAngle;
    private float yawAngle;
    // Offset of the history row (historyDelay + 1) used for the direction means.
    private int historyDelay;
    // Number of consecutive steady-speed samples used; limited to 10.
    private int stableCount;
    // Sample counters for the running means in accelSum and gyroSum.
    private int accelCount;
    private int gyroCount;
    // Smoothing window for the gravity magnitude; grows from 10 up to 1000.
    private int sampleCount;
    // Current gravity magnitude estimate and a smoothed average of the raw magnitude.
    private float gravityMag;
    private float gravityMagAvg;
    // Whether the update and estimate methods return the tracker-transformed
    // vector instead of the vehicle-frame vector.
    private final boolean returnWorldFrame;
    // Number of steady-speed and speed-change samples folded into the
    // direction means; both saturate at 600.
    private int accelSampleCount;
    private int gyroSampleCount;

    // Running means of the acceleration and gyroscope samples since the last history shift.
    private final float[] accelSum;
    private final float[] gyroSum;

    // Event segmentation primitives.
    private final DrivingEventDetector segmentDetector;
    private DrivingState segmentState;

    // Tracks motion state from the rotated samples and the speed.
    private final StateTracker stateTracker;
    private TripSample motionState;

    // Running averages of the gyroscope samples (rad/s); the long-run mean is
    // subtracted from each sample as bias.
    private StateAverager stateAverager;
    private AverageState averageState;

    // Mean gravity direction collected while the speed is steady.
    private float[] gravityDir;
    // Mean direction of the acceleration while the speed changes.
    private float[] tiltDir;

    /**
     * Constructs an estimator that reads the history row right after the newest one.
     *
     * @param const1            initial rotation angle about x (radians)
     * @param const2            initial rotation angle about y (radians)
     * @param const3            initial rotation angle about z (radians)
     * @param minimumSamples    initial steady-speed sample count, used when an initial rotation is given
     * @param historyBuffers    initial speed-change sample count, used when an initial rotation is given
     * @param returnWorldFrame  if true, the tracker-transformed vector is returned
     */
    public AttitudeEstimator(float const1, float const2, float const3,
                             int minimumSamples, int historyBuffers,
                             boolean returnWorldFrame) {
        // historyDelay 0 makes the direction means read accelHistory[1], the row one behind the
        // row written by the current shift.
        this(const1, const2, const3, minimumSamples, historyBuffers,
                returnWorldFrame, 0);
    }

    /**
     * Constructs an estimator with the supplied initial rotation angles.
     *
     * <p>If all angles are zero, the rotation matrix stays the identity
     * and both sample counters start at 0.
     *
     * @param const1            initial rotation angle about x (radians)
     * @param const2            initial rotation angle about y (radians)
     * @param const3            initial rotation angle about z (radians)
     * @param minimumSamples    initial steady-speed sample count, used when an initial rotation is given
     * @param historyBuffers    initial speed-change sample count, used when an initial rotation is given
     * @param returnWorldFrame  if true, the tracker-transformed vector is returned
     * @param historyDelay      offset of the history row used for the direction means
     */
    public AttitudeEstimator(float const1, float const2, float const3,
                             int minimumSamples, int historyBuffers,
                             boolean returnWorldFrame, int historyDelay) {
        // Allocate rotation matrices and history buffers as 3x3 / 5x7 arrays.
        accelHistory = new float[5][7];
        gyroHistory = new float[5][7];
        rotX = new float[3][3];
        rotY = new float[3][3];
        rotZ = new float[3][3];
        rotXY = new float[3][3];
        rotation = new float[3][3];

        accelSum = new float[3];
        gyroSum = new float[3];
        rollAngle = pitchAngle = yawAngle = 0;

        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 7; i++) {
                accelHistory[j][i] = 0.f;
                gyroHistory[j][i] = 0.f;
            }
        }

        // Start every tilt and rotation matrix as the identity.
        for (int j = 0; j < 3; j++)
            for (int i = 0; i < 3; i++) {
                if (j == i) {
                    rotZ[j][i] = rotXY[j][i] = rotation[j][i] = 1.f;
                    rotX[j][i] = rotY[j][i] = 1.f;
                } else {
                    rotZ[j][i] = rotXY[j][i] = rotation[j][i] = 0.f;
                    rotX[j][i] = rotY[j][i] = 0.f;
                }
            }

        // Must stay between 0 and 3. The direction means index accelHistory[historyDelay + 1] in a
        // 5-row history, so other values throw ArrayIndexOutOfBoundsException on the first
        // direction-mean update.
        this.historyDelay = historyDelay;

        // Initialize the direction means.
        gravityDir = new float[3];
        tiltDir = new float[3];
        // These are the same defaults reset() restores. A gravity mean of (0, 0, 1) yields roll
        // and pitch of 0 in computeAngles().
        gravityDir[0] = gravityDir[1] = 0.f; gravityDir[2] = 1.f;
        // tiltDir starts at (1, 0, 1) here and after reset(), which gives yaw 0. When an initial
        // rotation is supplied it starts at the rotated (0.5, 0, 1) instead.
        tiltDir[0] = tiltDir[2] = 1.f; tiltDir[1] = 0.f;

        // Reset sample counters.
        stableCount = 0;
        // Starting at 0, the first accel or gyro sample after construction is taken whole. After
        // estimate() the counts restart at 0, and the first sample of each later batch is taken
        // whole as well.
        accelCount = gyroCount = 0;
        // gravityMagAvg leaves the 1000 default quickly because the first sample carries 1/10 of
        // the weight. The window then widens by one per accel sample.
        sampleCount = 10;

        // Default gravity magnitude.
        gravityMag = gravityMagAvg = 1000.f;

        this.returnWorldFrame = returnWorldFrame;

        // Build the initial rotation from the supplied angles and start the
        // sample counters at the supplied values.
        if (absolute(const1) + absolute(const2) + absolute(const3) > 0.0000001f) {
            // Only rotation and the direction means are set here. rollAngle, pitchAngle and
            // yawAngle stay 0, so getAngles() reports zeros until computeAngles() runs.
            computeMatrices(const1, const2, const3);
            accelSampleCount = minimumSamples;
            gyroSampleCount = historyBuffers;
        } else {
            // Only angles that are all zero land here and leave the identity rotation.
            accelSampleCount = gyroSampleCount = 0;
        }

        // Initialize downstream components.
        this.segmentDetector = new DrivingEventDetector();
        this.segmentState = null;
        stateTracker = new StateTracker();
        motionState = null;
        stateAverager = new StateAverager();
        averageState = null;
    }

    // ---------------------------------------------------------------------
    // Public readiness and rotation accessors.
    // ---------------------------------------------------------------------

    /**
     * Returns true once both the steady-speed and the speed-change sample
     * counters exceed 5.
     */
    public boolean isReady() {
        // reset() zeros both counters. After a reset, tracker updates and the detector's
        // estimate-level analysis stay off until six more steady-speed and six more speed-change
        // samples have been counted.
        return (accelSampleCount > 5) && (gyroSampleCount > 5);
    }

    /**
     * Rotates a sensor-frame vector into the vehicle frame using the current
     * rotation matrix.
     *
     * @param data sensor-frame vector of length 3
     * @return vehicle-frame vector of length 3
     */
    public float[] rotate(float[] data) {
        // Reads the field on every call. The matrix is the identity until computeMatrices() or
        // computeAngles() replaces it, and again after reset(); while it is the identity, the
        // output equals the input.
        return multiplyVector(rotation, data);
    }

    /**
     * Processes an accelerometer and a gyroscope sample; either may be
     * missing.
     *
     * @param accel    current accelerometer reading or null/zero when not present
     * @param gyro     current gyroscope reading (deg/s) or null/zero when not present
     * @param timeSpeed current timestamp
     * @return the result of {@link #updateAccel}, or null when no usable
     *         accel input was supplied
     */
    public float[] update(float[] accel, float[] gyro, long timeSpeed) {
        // A near-zero sum of absolute components means the sample is unusable.
        float[] result = null;
        // Each vector needs at least three elements. An all-zero accel leaves result null, but the
        // gyro part still runs.
        if (accel != null && absolute(accel[0]) + absolute(accel[1]) + absolute(accel[2]) > 0.0000001f)
            result = updateAccel(accel, timeSpeed);
        // The gyro runs after the accel. If it triggers reset(), the accel result already computed
        // is returned without being zeroed.
        if (gyro != null && absolute(gyro[0]) + absolute(gyro[1]) + absolute(gyro[2]) > 0.0000001f) {
            updateGyro(gyro, timeSpeed);
        }
        return result;
    }

    /**
     * Processes one acceleration sample: normalizes it by the gravity
     * magnitude, rotates it into the vehicle frame and feeds it to the state
     * tracker and the segment detector.
     *
     * @param accel    3D acceleration reading in the sensor frame
     * @param timeSpeed current timestamp
     * @return the tracker-transformed vector when {@link #returnWorldFrame}
     *         is true, otherwise the rotated vehicle-frame vector
     */
    public float[] updateAccel(float[] accel, long timeSpeed) {
        // Update the gravity magnitude estimate.
        updateGravity(accel);

        // Normalize the accel vector by the current gravity magnitude.
        float[] accelNorm = new float[]{
                accel[0] / gravityMag,
                accel[1] / gravityMag,
                accel[2] / gravityMag
        };
        // Increment count and fold into the accumulator running average.
        accelCount++;
        // Incremental mean. With accelCount 3, a prior mean of 0.5 and a sample of 1.1, the mean
        // becomes (0.5 * 2 + 1.1) / 3 = 0.7.
        accelSum[0] = (accelSum[0] * (accelCount - 1) + accelNorm[0]) / accelCount;
        accelSum[1] = (accelSum[1] * (accelCount - 1) + accelNorm[1]) / accelCount;
        accelSum[2] = (accelSum[2] * (accelCount - 1) + accelNorm[2]) / accelCount;

        // Rotate the normalized sample into the vehicle frame.
        float[] result = rotate(accelNorm);
        // Until ready, motionState stays null, and StateTracker treats a null state as projection
        // value 0 and tilt 0.
        if (isReady())
            motionState = stateTracker.updateMotion(motionState, toDoubles(result), null, timeSpeed);

        float[] worldResult = toFloats(stateTracker.transformVector(motionState, toDoubles(result)));

        // The detector gets the raw reading, not the gravity-normalized one.
        if (updateSegment(accel, null, timeSpeed) == true) {
            // reset() also clears accelSum and the counts, discarding this sample. A later sample
            // in the same batch then starts a fresh mean.
            reset();
            worldResult[0] = worldResult[1] = worldResult[2] = 0.f;
            result[0] = result[1] = result[2] = 0.f;
        }

        if (returnWorldFrame)
            return worldResult;
        return result;
    }

    /**
     * Processes one gyroscope sample: converts degrees/second to radians,
     * subtracts the long-run gyro average, and feeds the result to the
     * motion tracker and the segment detector.
     *
     * @param gyro     3D gyroscope reading (deg/s) in the sensor frame
     * @param timeSpeed current timestamp
     * @return null; gyro updates never produce an output directly
     */
    public float[] updateGyro(float[] gyro, long timeSpeed) {
        // Convert degrees to radians.
        double[] gyroAdjusted = new double[]{
                Math.toRadians(gyro[0]),
                Math.toRadians(gyro[1]),
                Math.toRadians(gyro[2])
        };

        // The average is updated before the deviation is taken, so the sample is already part of
        // the second mean it is compared against.
        averageState = stateAverager.updateAverage(averageState, gyroAdjusted);
        // Remove the long-run average (bias) from the sample.
        float[] result = toFloats(stateAverager.computeDeviation(averageState, gyroAdjusted));
        gyroCount++;
        gyroSum[0] = (gyroSum[0] * (gyroCount - 1) + result[0]) / gyroCount;
        gyroSum[1] = (gyroSum[1] * (gyroCount - 1) + result[1]) / gyroCount;
        gyroSum[2] = (gyroSum[2] * (gyroCount - 1) + result[2]) / gyroCount;

        // rotate() returns a new array. gyroSum keeps the sensor-frame values, which
        // shiftHistory() stores and rotates itself.
        result = rotate(result);

        if (isReady())
            motionState = stateTracker.updateMotion(motionState, null, toDoubles(result), timeSpeed);

        // The detector receives the original deg/s reading, not the bias-removed radians.
        if (updateSegment(null, gyro, timeSpeed) == true) {
            reset();
        }
        // update() ignores this value.
        return null;
    }

    // ---------------------------------------------------------------------
    // Periodic estimation.
    // ---------------------------------------------------------------------

    /**
     * Shifts the averaged samples into the history, updates the orientation
     * and returns either the tracker-transformed vector or the vehicle-frame
     * vector, depending on {@link #returnWorldFrame}.
     *
     * <p>The sample counters are reset to 0 at the end of every call so the
     * next batch of samples produces an independent average.
     *
     * @param speed current vehicle speed
     * @param timeSpeed current timestamp
     * @param detectEvent flag passed on to the segment detector
     * @return the averaged vector in the vehicle frame, its tracker-transformed
     *         form when {@link #returnWorldFrame} is true, or null when no
     *         samples were averaged
     */
    public float[] estimate(float speed, long timeSpeed, boolean detectEvent) {
        float[] vector = null;
        float[] result = null;
        // All six means near zero means no samples arrived since the last shift or reset(),
        // because both zero the sums. In that case nothing is shifted, no angles change and null
        // is returned.
        if (!(absolute(accelSum[0]) < 0.0000001f &&
                absolute(accelSum[1]) < 0.0000001f &&
                absolute(accelSum[2]) < 0.0000001f &&
                absolute(gyroSum[0]) < 0.0000001f &&
                absolute(gyroSum[1]) < 0.0000001f &&
                absolute(gyroSum[2]) < 0.0000001f)) {
            // History Buffer Shift (MUST ALWAYS HAPPEN).
            vector = shiftHistory(speed);
            // Compute Angles (May not Execute).
            correctAngles(speed);
            // Update the tracker with the current speed.
            if (isReady())
                motionState = stateTracker.updateSpeed(motionState, speed, timeSpeed);
            // The motion state used here was just updated from the speed. The vector itself was
            // rotated with the rotation in effect before correctAngles() ran in this call.
            result = toFloats(stateTracker.transformVector(motionState, toDoubles(vector)));
            // Estimate-level resets come only from the detector's analysis, which needs isReady().
            // detectEvent reaches the detector unchanged.
            if (updateTracker(vector, result, speed, timeSpeed, detectEvent) == true) {
                reset();
                vector[0] = vector[1] = vector[2] = 0.f;
                result[0] = result[1] = result[2] = 0.f;
            }
        }
        // Reset History Counters (MUST ALWAYS HAPPEN).
        accelCount = gyroCount = 0;
        // With returnWorldFrame set and no samples averaged, result is null as well.
        if (returnWorldFrame)
            return result;
        return vector;
    }

    // ---------------------------------------------------------------------
    // Accessors.
    // ---------------------------------------------------------------------

    /**
     * Returns the projection value of the current tracker state.
     */
    public float getDistance() {
        // Returns 0 while motionState is null, that is, before readiness or after reset().
        return (float) stateTracker.getDistance(motionState);
    }

    /**
     * Returns the current Euler angles as a 3D vector
     * (roll, pitch, yaw) in radians.
     */
    public Vector3 getAngles() {
        // reset() does not touch the angles. After a reset this still returns the last computed
        // values while rotation is the identity.
        return new Vector3(rollAngle, pitchAngle, yawAngle);
    }

    // ---------------------------------------------------------------------
    // Internal helpers.
    // ---------------------------------------------------------------------

    /**
     * Builds the rotation matrix from the initial angles and rotates the
     * default direction means with them.
     */
    private void computeMatrices(float const1, float const2, float const3) {
        // This is the same composition computeAngles() builds, with const1, const2 and const3 in
        // place of roll, pitch and yaw.
        rotation = rotationMatrix(-const1, -const2, -const3);

        // axisRotation() of the positive angles is the transpose, and so the inverse, of rotation.
        // gravityDir therefore becomes the sensor-frame vector that rotation maps onto (0, 0, 1).
        float[][] e = axisRotation(const1, const2, const3);
        gravityDir = multiplyVector(e, new float[]{0.f, 0.f, 1.f});
        tiltDir = multiplyVector(e, new float[]{0.5f, 0.f, 1.f});
    }

    /**
     * Feeds a raw sample to the segment detector and reports whether the
     * detector asks for a reset.
     */
    private boolean updateSegment(float[] accel, float[] gyro, long timeSpeed) {
        segmentState = segmentDetector.pushSample(segmentState, accel, gyro, timeSpeed);
        // Sample-level resets follow isPending(), while estimate-level ones in updateTracker()
        // follow isFinalized(). reset() leaves segmentState as it is.
        return segmentState.isPending();
    }

    /**
     * Feeds an estimate to the segment detector (only once ready) and
     * reports whether the detector asks for a reset.
     */
    private boolean updateTracker(float[] accelI, float[] accelW,
                                  float speed, long timeSpeed, boolean more) {
        // Before readiness, estimates never advance the detector state; only raw samples do.
        if (isReady()) {
            segmentState = segmentDetector.analyze(segmentState, accelI, accelW,
                    getDistance(), timeSpeed, speed, more);
            return segmentState.isFinalized();
        }
        return false;
    }

    /**
     * Maintains a smoothed magnitude of the raw samples and, when the current
     * sample is close to it or to the gravity estimate, updates the gravity
     * estimate used for normalization.
     */
    private void updateGravity(float[] accel) {
        // Magnitude of the raw sample.
        float rawAccelSum = (float) Math.sqrt(accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]);

        // Smoothed average of samples.
        gravityMagAvg = ((sampleCount - 1) * gravityMagAvg + rawAccelSum) / sampleCount;
        // The gravity estimate moves only for samples within 10 of the smoothed magnitude or of
        // itself, so isolated spikes leave it alone. It stays at the 1000 default, and samples are
        // divided by 1000, until gravityMagAvg comes within 10 of the raw magnitudes. For example,
        // at window 1000, gravityMag 980 and a raw 985 give (999 * 980 + 985) / 1000 = 980.005.
        if (absolute(rawAccelSum - gravityMagAvg) < 10.f || absolute(rawAccelSum - gravityMag) < 10.f) {
            gravityMag = ((sampleCount - 1) * gravityMag + rawAccelSum) / sampleCount;
        }

        // The window caps at 1000 and is not restored by reset(), so the gravity estimate keeps
        // its long memory across resets.
        if (sampleCount < 1000)
            sampleCount++;
    }

    /**
     * Pushes the averaged accel+gyro pair into the rolling history and
     * resets the averaging counters.
     *
     * <p>History row 0 receives [previous speed, ax, ay, az, gx, gy, gz];
     * rows 1..4 hold the older entries.
     *
     * @return the averaged acceleration rotated into the vehicle frame
     */
    private float[] shiftHistory(float timeSpeed) {
        // Shift the sensor-frame history down by one row.
        for (int j = 0; j < 4; j++)
            for (int i = 0; i < 7; i++)
                accelHistory[5 - j - 1][i] = accelHistory[5 - j - 2][i];
        // Rows are copied bottom up (row 3 into row 4 first), so no row is overwritten before it
        // is copied. Column 0 gets the speed saved by the previous call, so after the shift rows 0
        // and 1 hold the two previous speeds that the checks compare against.
        accelHistory[0][0] = lastTime;
        accelHistory[0][1] = accelSum[0];
        accelHistory[0][2] = accelSum[1];
        accelHistory[0][3] = accelSum[2];
        accelHistory[0][4] = gyroSum[0];
        accelHistory[0][5] = gyroSum[1];
        accelHistory[0][6] = gyroSum[2];

        // Shift the vehicle-frame history similarly.
        for (int j = 0; j < 4; j++)
            for (int i = 0; i < 7; i++)
                gyroHistory[5 - j - 1][i] = gyroHistory[5 - j - 2][i];
        // Rotate accumulators into the vehicle frame before storing.
        float[] result = multiplyVector(rotation, accelSum);
        // Both vehicle-frame means use the rotation from before correctAngles() runs in this call.
        float[] resultGyro = multiplyVector(rotation, gyroSum);
        gyroHistory[0][0] = lastTime;
        gyroHistory[0][1] = result[0];
        gyroHistory[0][2] = result[1];
        gyroHistory[0][3] = result[2];
        gyroHistory[0][4] = resultGyro[0];
        gyroHistory[0][5] = resultGyro[1];
        gyroHistory[0][6] = resultGyro[2];

        // Reset all of the history counters.
        accelCount = gyroCount = 0;
        // timeSpeed here is the speed passed to estimate(). It is stored with the next shift, not
        // this one.
        lastTime = timeSpeed;

        // Reset the accumulators for the next sampling cycle.
        accelSum[0] = accelSum[1] = accelSum[2] = 0.f;
        gyroSum[0] = gyroSum[1] = gyroSum[2] = 0.f;

        // Only the acceleration mean is returned; the rotated gyro mean is kept only in
        // gyroHistory.
        return result;
    }

    /**
     * Clears the history buffers, the tracker state and the direction means
     * and returns the rotation matrix to the identity.
     */
    private void reset() {
        // This leaves gravityMag, sampleCount, lastTime, the angles, rotX to rotXY, averageState
        // and segmentState untouched. The history speeds are zeroed, so
        // the next steady-speed check compares against 0 in row 1.
        accelSampleCount = stableCount = gyroSampleCount = 0;
        // reset the accelerometer and gyro history buffers.
        for (int j = 0; j < 5; j++)
            for (int i = 0; i < 7; i++)
                accelHistory[5 - j - 1][i] = gyroHistory[5 - j - 1][i] = 0.f;
        // A null motionState makes the next updateMotion() start from a fresh TripSample.
        motionState = null;
        for (int j = 0; j < 3; j++)
            for (int i = 0; i < 3; i++) {
                if (j == i) {
                    rotation[j][i] = 1.f;
                } else {
                    rotation[j][i] = 0.f;
                }
            }

        gravityDir[0] = gravityDir[1] = 0.f;
        gravityDir[2] = 1.f;
        tiltDir[0] = tiltDir[2] = 1.f;
        tiltDir[1] = 0.f;

        accelSum[0] = accelSum[1] = accelSum[2] = 0.f;
        gyroSum[0] = gyroSum[1] = gyroSum[2] = 0.f;
        accelCount = gyroCount = 0;
    }

    /**
     * Updates the direction means from the speed history and recomputes the
     * Euler angles when either of them changed.
     *
     * <ul>
     *   <li>{@link #checkStationary} flags steady-speed periods; up to 10
     *       consecutive such samples feed the gravity-direction mean.</li>
     *   <li>{@link #checkTurning} flags speed changes; they push the
     *       tilt-direction mean toward the observed acceleration.</li>
     * </ul>
     */
    private void correctAngles(float timeSpeed) {
        // Both checks must run before the test because each updates its own mean. Folding them
        // into one || would skip checkTurning() whenever the speed is steady.
        boolean st = checkStationary(timeSpeed);
        boolean rot = checkTurning(timeSpeed);
        if (st || rot)
            computeAngles();
    }

    /**
     * Returns true if the speed stayed within 2 of the last two stored
     * speeds and fewer than 10 consecutive steady samples were used. In that
     * case the gravity-direction mean is updated from
     * {@code accelHistory[historyDelay + 1]}.
     */
    private boolean checkStationary(float timeSpeed) {
        // stat2 (within 2 of the two previous speeds) admits a sample to the gravity mean, and
        // stat1 (within 0.1) keeps the steady run going. Speeds 50, 50.5 and then 51 pass stat2
        // but fail stat1, so the sample is used and stableCount drops back to 0. The limit of 10
        // only binds while the speed holds within 0.1.
        boolean stationary = true, stat1 = true, stat2 = true;
        for (int i = 0; i < 2; i++) {
            stat1 &= (absolute(timeSpeed - accelHistory[i][0]) <= 0.1f);
            stat2 &= (absolute(timeSpeed - accelHistory[i][0]) <= 2.f);
        }
        if (stat2 && stableCount < 10) {
            stableCount++;
            // The count saturates at 600, so from then on each sample moves the mean by 1/600 of
            // its difference. The sample comes from row historyDelay + 1, an earlier batch than
            // the one just shifted; after reset() that row is zero.
            if (accelSampleCount < 600)
                accelSampleCount++;
            // Update the mean gravity direction (x, y, z).
            gravityDir[0] = ((accelSampleCount - 1) * gravityDir[0] + accelHistory[historyDelay + 1][1]) / accelSampleCount;
            gravityDir[1] = ((accelSampleCount - 1) * gravityDir[1] + accelHistory[historyDelay + 1][2]) / accelSampleCount;
            gravityDir[2] = ((accelSampleCount - 1) * gravityDir[2] + accelHistory[historyDelay + 1][3]) / accelSampleCount;
        } else
            stationary = false;

        if (stat1 == false) {
            stableCount = 0;
        }
        return stationary;
    }

    /**
     * Returns true when the speed differs from the last stored speed by more
     * than 3. The sign of the change weights the sample added to the
     * tilt-direction mean.
     */
    private boolean checkTurning(float timeSpeed) {
        int startIndex = 0; boolean rot = false;
        // Compared with row 0, the speed saved by the previous call. A change of exactly 3 or less
        // counts as none. 40 then 45 gives +1; 45 then 40 gives -1 and negates the sample added to
        // tiltDir.
        if (timeSpeed - accelHistory[0][0] > 3f)
            startIndex = 1;
        else if (timeSpeed - accelHistory[0][0] < -3f)
            startIndex = -1;

        if (startIndex != 0) {
            if (gyroSampleCount < 600) gyroSampleCount++;
            tiltDir[0] = ((gyroSampleCount - 1) * tiltDir[0] + startIndex * accelHistory[historyDelay + 1][1]) / gyroSampleCount;
            tiltDir[1] = ((gyroSampleCount - 1) * tiltDir[1] + startIndex * accelHistory[historyDelay + 1][2]) / gyroSampleCount;
            tiltDir[2] = ((gyroSampleCount - 1) * tiltDir[2] + startIndex * accelHistory[historyDelay + 1][3]) / gyroSampleCount;
            rot = true;
        }

        return rot;
    }

    /**
     * Computes Euler angles from the current {@link #gravityDir} and
     * {@link #tiltDir} means, using the {@code rotX, rotY, rotZ, rotXY}
     * matrices as intermediates.
     *
     * <p>Roll and pitch align the gravity direction; yaw aligns the rotated
     * tilt direction. The rotation matrix is then rebuilt as
     * Rz(-yaw) . Ry(-pitch) . Rx(-roll).
     */
    private void computeAngles() {
        // Nothing to align without a gravity direction.
        if (absolute(gravityDir[0]) < 0.0000001f && absolute(gravityDir[1]) < 0.0000001f && absolute(gravityDir[2]) < 0.0000001f)
            return;

        // signum gives the second argument the sign of z, so a downward gravity mean yields a roll
        // near ±π. A z of exactly 0 makes that argument 0 and the roll ±π/2 when y is nonzero.
        rollAngle = atan2(gravityDir[1], Math.signum(gravityDir[2]) *
                sqrt(gravityDir[2] * gravityDir[2] + gravityDir[0] * 0.001f * gravityDir[0]));
        // atan keeps pitch within [-π/2, π/2]. With y and z both 0 the division gives an infinity
        // and pitch reaches ±π/2.
        pitchAngle = (arctan(-gravityDir[0] / (sqrt(gravityDir[1] * gravityDir[1] + gravityDir[2] * gravityDir[2]))));

        // Compute rotX and rotY.
        rotX = axisRotation(-rollAngle, 0.f, 0.f);
        rotY = axisRotation(0.f, -pitchAngle, 0.f);
        // Order matters: rotX acts on a vector first, then rotY.
        rotXY = multiply(rotY, rotX);

        // Then find yaw based on the rotated tilt direction.
        float[] tempVec = multiplyVector(rotXY, tiltDir);
        // A zero rotated tilt mean has no direction, so yaw falls back to 0.
        if (absolute(tempVec[0]) < 0.0000001f && absolute(tempVec[1]) < 0.0000001f && absolute(tempVec[2]) < 0.0000001f)
            yawAngle = 0;
        else
            yawAngle = -atan2(tempVec[1], Math.signum(tempVec[0]) *
                    sqrt(tempVec[0] * tempVec[0] + tempVec[2] * 0.001f * tempVec[2]));

        // Yaw rotation, combined into the final rotation.
        rotZ = axisRotation(0.f, 0.f, -yawAngle);

        // A new matrix replaces rotation. History rows stored earlier keep the values rotated with
        // the old one.
        rotation = multiply(rotZ, rotXY);
    }

    /**
     * Multiplies two 3x3 matrices and returns their product.
     */
    private static float[][] multiply(float[][] o1, float[][] o2) {
        // Returns a new array and leaves both inputs unchanged, so an operand may also be the
        // target of the assignment.
        float[][] oret = new float[3][3];
        for (int j = 0; j < 3; j++)
            for (int i = 0; i < 3; i++) {
                oret[j][i] = 0;
                for (int k = 0; k < 3; k++) {
                    oret[j][i] += o1[j][k] * o2[k][i];
                }
            }
        return oret;
    }

    /**
     * Builds a rotation matrix as the product Rz . Ry . Rx of three
     * single-axis rotations.
     */
    private static float[][] rotationMatrix(float ax, float ay, float az) {
        float[][] rx = axisRotation(ax, 0, 0),
                ry = axisRotation(0, ay, 0),
                rz = axisRotation(0, 0, az);
        // In rz · ry · rx, the x rotation is applied to a vector first.
        return multiply(rz, multiply(ry, rx));
    }

    /**
     * Builds a rotation matrix from three Euler angles (radians) about the
     * x, y and z axes.
     */
    private static float[][] axisRotation(float angleX, float angleY, float angleZ) {
        // axisRotation(a, 0, 0) has rows (1, 0, 0), (0, cos a, sin a) and (0, -sin a, cos a). The
        // full matrix is the transpose of the usual z·y·x product, so negating an angle gives the
        // usual single-axis rotation.
        float[][] oret = new float[3][3];
        oret[0][0] = cosine(angleY) * cosine(angleZ);
        oret[1][0] = cosine(angleZ) * sine(angleY) * sine(angleX) - cosine(angleX) * sine(angleZ);
        oret[2][0] = cosine(angleX) * cosine(angleZ) * sine(angleY) + sine(angleX) * sine(angleZ);
        oret[0][1] = cosine(angleY) * sine(angleZ);
        oret[1][1] = cosine(angleX) * cosine(angleZ) + sine(angleY) * sine(angleX) * sine(angleZ);
        oret[2][1] = cosine(angleX) * sine(angleY) * sine(angleZ) - cosine(angleZ) * sine(angleX);
        oret[0][2] = -sine(angleY);
        oret[1][2] = cosine(angleY) * sine(angleX);
        oret[2][2] = cosine(angleY) * cosine(angleX);
        return oret;
    }

    /**
     * Multiplies a 3x3 matrix by a 3D vector, returning a fresh 3D vector.
     */
    private static float[] multiplyVector(float[][] o, float[] vals) {
        // Uses only the first three elements of vals; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        float[] oret = new float[3];
        oret[0] = o[0][0] * vals[0] + o[0][1] * vals[1] + o[0][2] * vals[2];
        oret[1] = o[1][0] * vals[0] + o[1][1] * vals[1] + o[1][2] * vals[2];
        oret[2] = o[2][0] * vals[0] + o[2][1] * vals[1] + o[2][2] * vals[2];
        return oret;
    }

    // Trig helpers (thin wrappers around java.lang.Math for single-precision).
    private static float cosine(float x) { return (float) Math.cos(x); }
    private static float sine(float x) { return (float) Math.sin(x); }
    private static float arctan(float x) { return (float) Math.atan(x); }
    private static float atan2(float x, float y) { return (float) Math.atan2(x, y); }
    private static float sqrt(float x) { return (float) Math.sqrt(x); }
    private static float absolute(float x) { return Math.abs(x); }

    /**
     * An element-wise widening copy that preserves the length; toFloats() narrows back.
     */
    public double[] toDoubles(float[] vectors) {
        double[] pd = new double[vectors.length];
        for (int i = 0; i < vectors.length; i++) {
            pd[i] = vectors[i];
        }
        return pd;
    }

    public float[] toFloats(double[] vectors) {
        float[] pf = new float[vectors.length];
        for (int i = 0; i < vectors.length; i++) {
            pf[i] = (float) vectors[i];
        }
        return pf;
    }

}
