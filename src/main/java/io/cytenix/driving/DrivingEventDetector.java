/*
 * Detects driving events from three-axis samples held in a DrivingState, which each step rebuilds
 * through DrivingStateBuilder. pushSample averages raw samples into 240-sample windows and flags a
 * pending event when the completed window means spread too far. analyze appends a filtered sample
 * to a 100-row history and runs threshold detectors in a fixed order, stopping at the first one
 * that finalizes. Both entry points begin with resetIfInvalid, so a state returned pending or
 * finalized is dropped and the next call starts from createInitialState. advanceWindow edits the
 * window arrays of the incoming state in place.
 */
package io.cytenix.driving;

public class DrivingEventDetector {

    /**
     * Each factor is exp of a negative constant, so it lies between 0 and 1 (about 0.949 and
     * 0.811). detectAccelerationVsSpeed keeps that share of the old score in its exponential
     * averages.
     */
    private static final float fastDecay = (float) Math.exp(-0.05235987755982988);
    private static final float slowDecay = (float) Math.exp(-0.20943951023931953);

    private static final float gravityLimitSquared = (float) Math.pow(Math.sin(0.17452777777777778) * 981.0, 2);

    /**
     * The reset must come first so that a pending result from the last call is dropped. The
     * variance check must follow advanceWindow because it only acts when that call has just closed
     * a window and set eventCount to 0.
     */
    public DrivingState pushSample(DrivingState state, float[] rawSample, float[] lpfSample, long timestamp) {
        state = resetIfInvalid(state);

        state = advanceWindow(state, rawSample, lpfSample, timestamp);

        state = detectRawVariance(state);

        return state;
    }

    private DrivingState resetIfInvalid(DrivingState state) {
        // A pending or finalized state is replaced, history included, by a fresh one. Otherwise
        // only filtered is cleared, so that it reports whether this call updated the scores.
        if (state == null || state.isPending() || state.isFinalized()) {
            state = createInitialState();
        } else {
            state = new DrivingStateBuilder(state)
                    .setFiltered(false)
                    .build();
        }
        return state;
    }

    private DrivingState detectRawVariance(DrivingState state) {
        // evaluate only right after a smoothing window has been completed
        if (state.getEventCount() == 0) {
            // Row 0 is the accumulator that advanceWindow has just emptied. Rows 1 to n hold
            // completed window means, newest first, and n = sampleIndex is at most 19, so ii + 1
            // stays within the 20 rows. On a fresh state n is 0, both loops are skipped and the
            // variance is 0.
            float[][] rawSmoothed = state.getSmoothedSamples();
            int n = state.getSampleIndex();

            float[] mean = {0, 0, 0};
            for (int ii = 0; ii < n; ii++) {
                mean[0] += rawSmoothed[ii + 1][0] / n;
                mean[1] += rawSmoothed[ii + 1][1] / n;
                mean[2] += rawSmoothed[ii + 1][2] / n;
            }

            float[] variance = {0, 0, 0};
            for (int ii = 0; ii < n; ii++) {
                variance[0] += Math.pow(rawSmoothed[ii + 1][0] - mean[0], 2) / n;
                variance[1] += Math.pow(rawSmoothed[ii + 1][1] - mean[1], 2) / n;
                variance[2] += Math.pow(rawSmoothed[ii + 1][2] - mean[2], 2) / n;
            }

            // The per-axis variances are combined as the length of a vector; variances 3, 4 and 0
            // give 5.
            float absoluteVariance = (float) Math.sqrt(Math.pow(variance[0], 2) + Math.pow(variance[1], 2) + Math.pow(variance[2], 2));
            if (absoluteVariance > gravityLimitSquared) {
                // This marks the state pending rather than finalized, so the state is still
                // returned with lastEvent set and is discarded by resetIfInvalid on the next call.
                state = new DrivingStateBuilder(state)
                        .setPending(true)
                        .setLastEvent(DrivingEventType.LOW_PASS_RAW_ACCELERATION_VARIANCE)
                        .setLastEventTime(state.getEventTimes()[5])
                        .build();
            }
        }
        return state;
    }

    private DrivingState advanceWindow(DrivingState state, float[] rawSample, float[] lpfSample, long timestamp) {
        int eventCount = state.getEventCount();
        int sampleIndex = state.getSampleIndex();
        float[][] smoothedSamples = state.getSmoothedSamples();
        long[] eventTimes = state.getEventTimes();

        // eventCount counts the raw samples summed into row 0 since the last close. The call that
        // finds it at 240 closes the window without adding its own rawSample, so from a fresh
        // state each mean covers exactly 240 samples.
        if (eventCount >= 240) {
            // window full; divide by window size
            for (int i = 0; i < 3; i++) {
                smoothedSamples[0][i] /= eventCount;
            }

            // shift everything one place up
            for (int i = 0; i < 19; i++) {
                for (int j = 0; j < 3; j++) {
                    smoothedSamples[20 - i - 1][j] = smoothedSamples[20 - i - 2][j];
                }
                eventTimes[20 - i - 1] = eventTimes[20 - i - 2];
            }

            // reset position 0
            eventTimes[0] = timestamp;
            smoothedSamples[0][0] = 0;
            smoothedSamples[0][1] = 0;
            smoothedSamples[0][2] = 0;

            // sampleIndex counts completed windows and is capped at 19, because rows 1 to 19 are
            // all the history holds.
            sampleIndex += 1;
            sampleIndex = Math.min(sampleIndex, 19);

            eventCount = 0;

        } else if(rawSample != null) {
            // window not full; accumulate value samples

            smoothedSamples[0][0] += rawSample[0];
            smoothedSamples[0][1] += rawSample[1];
            smoothedSamples[0][2] += rawSample[2];
            eventCount++;
        }

        return new DrivingStateBuilder(state)
                .setSampleIndex(sampleIndex)
                .setSmoothedSamples(smoothedSamples)
                .setEventTimes(eventTimes)
                .setEventCount(eventCount)
                .build();
    }

    /**
     * Column 2 of every history row starts at 1 and the other columns at 0; a value of 1 sits
     * inside both vertical bands the detectors test. Size starts at 0 through the builder default,
     * so the size-bounded detectors scan nothing until samples arrive.
     */
    public DrivingState createInitialState() {
        long[] timestamps = new long[100];
        float[][] samples = new float[100][5];
        for (int ii = 0; ii < 100; ii++) {
            samples[ii][0] = 0;
            samples[ii][1] = 0;
            samples[ii][2] = 1;
            samples[ii][3] = 0;
            samples[ii][4] = 0;
            timestamps[ii] = 0;
        }

        float[][] window = new float[20][3];
        float[][] windowN = new float[20][3];
        long[] windowTimes = new long[20];
        for (int ii = 0; ii < 20; ii++) {
            window[ii][0] = 0;
            window[ii][1] = 0;
            window[ii][2] = 0;
            windowN[ii][0] = 0;
            windowN[ii][1] = 0;
            windowN[ii][2] = 0;
            windowTimes[ii] = 0;
        }

        return new DrivingStateBuilder()
            .setSamples(samples)
            .setTimestamps(timestamps)
            .setSmoothedSamples(windowN)
            .setEventTimes(windowTimes)
        .build();
    }

    private DrivingState appendSample(DrivingState state, long timestamp, float[] rawSample, float pitch, float speed) {
        // Column layout written here: column 0 is speed, columns 1 and 2 come from elements 1 and
        // 2 of the passed sample, and column 3 is pitch. Column 4 is only carried along by the
        // shift, and row 0 is the newest.
        float[][] gforce = shiftSamples(state.getSamples(), rawSample, pitch, speed);
        long[] timestamps = shiftTimestamps(state.getTimestamps(), timestamp);
        // Size grows by one per call and stops at 99, so after 150 calls it is 99.
        int count = Math.min(state.getSize() + 1, 99);

        return new DrivingStateBuilder(state)
            .setTimestamps(timestamps)
            .setSamples(gforce)
            .setSize(count)
        .build();
    }

    private float[][] shiftSamples(float[][] samples, float[] rawSample, float pitch, float speed) {
        float[][] gforce = samples.clone();
        // Rows 98 down to 0 move into rows 99 down to 1, oldest first, which drops row 99 before
        // row 0 is overwritten.
        for (int ii = 0; ii < 99; ii++) {
            for (int j = 0; j < 5; j++) {
                gforce[100 - ii - 1][j] = gforce[100 - ii - 2][j];
            }
        }

        gforce[0][0] = speed;
        gforce[0][1] = rawSample[1];
        gforce[0][2] = rawSample[2];
        gforce[0][3] = pitch;
        return gforce;
    }

    private long[] shiftTimestamps(long[] timestamps, long timestamp) {
        long[] timestamps2 = timestamps.clone();
        for (int ii = 0; ii < 99; ii++) {
            timestamps2[100 - ii - 1] = timestamps2[100 - ii - 2];
        }
        timestamps2[0] = timestamp;
        return timestamps2;
    }

    public DrivingState analyze(DrivingState state,
                                float[] lpfSample,
                                float[] sample,
                                float pitch,
                                long timestamp,
                                float currentSpeed,
                                boolean checkSpeed) {
        // Each later detector is skipped once the state is finalized, so the order sets priority
        // and at most one dominant event is recorded per call.
        state = resetIfInvalid(state);

        // The history the detectors read is filled from the low-pass sample. The other sample is
        // used only by detectAccelerationVsSpeed.
        state = appendSample(state, timestamp, lpfSample, pitch, currentSpeed);

        state = detectHighLateral(state);

        if (!state.isFinalized()) {
            state = detectMediumLateral(state);
        }
        if (!state.isFinalized()) {
            state = detectLowLateral(state);
        }
        if (!state.isFinalized()) {
            state = detectHighVertical(state);
        }
        if (!state.isFinalized()) {
            state = detectLowVertical(state);
        }
        if (!state.isFinalized()) {
            state = detectHighPitch(state);
        }

        if (!state.isFinalized() && checkSpeed) {
            state = detectAccelerationVsSpeed(state, sample);
        }

        return state;
    }

    /**
     *  // Fire High Lateral Acceleration
     *  [ ((Abs(lpfGForce[i].Y) > 0.35)) ] >= 30
     */
    private DrivingState detectHighLateral(DrivingState state) {
        // This scan is not bounded by size. Rows not yet filled still hold 0 in column 1, so they
        // cannot count.
        int ii = 0;
        int events = 0;
        for (; ii < 35; ++ii) {
            if (Math.abs(state.getSamples()[ii][1]) > 0.35) {
                events++;
            }
        }

        if (events >= 30) {
            // The event time comes from the oldest sample scanned, which is index ii - 1, here 34.
            return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.HIGH_LATERAL_ACCELERATION)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
        }

        return state;
    }

    /**
     * // Fire Medium Lateral Acceleration
     * [ (Abs(lpfGForce[i].Y) > 0.2) ] >= 50
     * &&
     * mean(lpfGForce.Z) < Sqrt(1 - mean(lpfGForce.Y)^2) + 0.005
     */
    private DrivingState detectMediumLateral(DrivingState state) {
        float localEvents = 60;

        int ii = 0;
        int events = 0;
        for (; ii < localEvents && ii < state.getSize(); ++ii) {
            if (Math.abs(state.getSamples()[ii][1]) > 0.2) {
                events++;
            }
        }

        if (events >= 50) {
            // Columns 1 and 2 are averaged over the newest events rows. If the column 1 mean
            // exceeds 1 in size, the square root is NaN, the comparison is false and nothing
            // fires.
            float ma = 0f;
            float mx = 0f;
            for (int j = 0; j < events; j++) {
                ma += state.getSamples()[j][1];
                mx += state.getSamples()[j][2];
            }
            ma = ma / events;
            mx = mx / events;

            if (mx < Math.sqrt(1 - ma * ma) + 0.005) {
                return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.MEDIUM_LATERAL_ACCELERATION)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
            }
        }

        return state;
    }

    /**
     * Fire Low Lateral Acceleration
     * [ (speed[i] > 10) && (lpfGForce[i].Y > 0.13) ] >= 75
     * ||
     * [ (speed[i] > 10) && (lpfGForce[i].Y < -0.13) ] >= 75
     */
    private DrivingState detectLowLateral(DrivingState state) {
        int ii = 0;
        int leftSideEvents = 0;
        int rightSideEvents = 0;

        // One pass counts both sides over the newest min(90, size) rows, and only rows whose speed
        // column is above 10 count. Either side reaching 75 on its own fires.
        for (; ii < 90 && ii < state.getSize(); ++ii) {
            if ((state.getSamples()[ii][0] > 10) &&
                (state.getSamples()[ii][1] > 0.13)) leftSideEvents++;

            if ((state.getSamples()[ii][0] > 10) &&
                (state.getSamples()[ii][1] < -0.13)) rightSideEvents++;
        }

        if (Math.max(leftSideEvents, rightSideEvents) >= 75) {
            // The loop stops at min(90, size), so with size 80 the event time comes from index 79.
            return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.LOW_LATERAL_ACCELERATION)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
        }

        return state;
    }

    /**
     * Fire High Vertical Acceleration
     * [ ((lpfGForce[i].Z > 1.2) || (lpfGForce[i].Z < 0.8)) ] >= 20
     */
    private DrivingState detectHighVertical(DrivingState state) {
        int ii = 0;
        int events = 0;

        // This check runs before detectLowVertical, so when both counts reach their limits the
        // high event wins. A value of 1.15 counts only toward the low check.
        for (; ii < 25 && ii < state.getSize(); ++ii) {
            if ((state.getSamples()[ii][2] > 1.2) ||
                (state.getSamples()[ii][2] < 0.8)) events++;
        }

        if (events >= 20) {
            return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.HIGH_VERTICAL_ACCELERATION)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
        }

        return state;
    }

    /**
     * Fire Low Vertical Acceleration
     * [ ((lpfGForce[i].Z > 1.1) || (lpfGForce[i].Z < 0.9)) ] >= 50
     */
    private DrivingState detectLowVertical(DrivingState state) {
        int ii = 0;
        int events = 0;

        for (; ii < 60 && ii < state.getSize(); ++ii) {
            if ((state.getSamples()[ii][2] > 1.1) ||
                (state.getSamples()[ii][2] < 0.9)) events++;
        }

        if (events >= 50) {
            return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.LOW_VERTICAL_ACCELERATION)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
        }

        return state;
    }

    /**
     * // Fire High Pitch
     * [ (Abs(pitch[i]) > 0.2967 rad, about 17 degrees) ] >= 20
     */
    private DrivingState detectHighPitch(DrivingState state) {
        int ii = 0;
        int events = 0;

        for (; ii < 25 && ii < state.getSize(); ++ii) {
            // A fire needs 20 counted rows, so size is then at least 20 and ii - 1 below falls
            // between 19 and 24.
            if (Math.abs(state.getSamples()[ii][3]) > 0.2966972222222222) events++;
        }

        if (events >= 20) {
            return new DrivingStateBuilder(state)
                        .setFinalized(true)
                        .setDominantEvent(DrivingEventType.HIGH_PITCH)
                        .setEventTimestamp(state.getTimestamps()[ii - 1])
                        .build();
        }

        return state;
    }

    private DrivingState detectAccelerationVsSpeed(DrivingState state, float[] rawSample) {
        // filtered becomes true only when the scores below are updated.
        DrivingStateBuilder builder = new DrivingStateBuilder(state)
                .setFiltered(false);

        // Only gaps strictly between 0 and 3 s update the scores. Equal or reversed timestamps
        // skip the update.
        float deltaTime = ((state.getTimestamps()[0] - state.getTimestamps()[1])) / 1000.0f;
        if (deltaTime > 0 && deltaTime < 3) {
            // The newest speed must be positive; zero or negative skips the update.
            if (state.getSamples()[0][0] > 0) {
                // Example: a newest speed of 36, a previous speed of 0 and a deltaTime of 1 give
                // 36 / 3.6 / 9.81 / 1, about 1.02.
                float acceleration = (state.getSamples()[0][0] - state.getSamples()[1][0]) / 3.6f / 9.81f / deltaTime;

                float accelSign = acceleration > 0 ? 1 : (acceleration < 0 ? -1 : 0);
                float gforceSign = rawSample[0] > 0 ? 1 : (rawSample[0] < 0 ? -1 : 0);

                // The score is 1 when the acceleration and element 0 of the sample share a sign,
                // -1 when they differ, and 0.7 when either is exactly 0.
                float score = accelSign * gforceSign;
                if (score == 0) {
                    score = 0.7f;
                }

                float rawVariance = Math.abs(rawSample[0] - acceleration);

                // Example: from a fresh lateralScore of 1 and a score of -1, the result is 0.949 -
                // 0.051, about 0.898. The vertical average keeps less of its past, so it follows
                // rawVariance more quickly.
                float lateralScore = fastDecay * state.getLateralScore() + (1 - fastDecay) * score;
                float verticalScore = slowDecay * state.getVerticalScore() + (1 - slowDecay) * rawVariance;

                builder.setVerticalScore(verticalScore)
                    .setRawVariance(rawVariance)
                    .setFiltered(true)
                    .setLateralScore(lateralScore);

                // The macro case is tested first. The event time comes from the sample 30 rows
                // back, or from the oldest held sample when fewer exist; size is at least 1 after
                // appendSample, so the index is never negative.
                if (lateralScore < 0.4f && verticalScore > 0.2f) {
                    builder.setFinalized(true)
                            .setDominantEvent(DrivingEventType.ACCELERATION_VS_SPEED_MEAN_MACRO)
                            .setEventTimestamp(state.getTimestamps()[Math.min(30, state.getSize() - 1)]);
                } else if (verticalScore > 0.5f) {
                    builder.setFinalized(true)
                            .setDominantEvent(DrivingEventType.ACCELERATION_VS_SPEED_MEAN)
                            .setEventTimestamp(state.getTimestamps()[Math.min(30, state.getSize() - 1)]);
                }
            }
        }
        return builder.build();
    }

}
