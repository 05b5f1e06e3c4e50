/*
 * Holds one step of driving event detection. DrivingEventDetector reads it, and every change is
 * made by building a new instance through DrivingStateBuilder. The fields are final, but the array
 * fields hold references that the getters return directly, so callers share and can change their
 * contents. The constructor takes sampleCount as its last parameter, and getSize returns that
 * value.
 */
package io.cytenix.driving;

public class DrivingState {

    /**
     * As filled by DrivingEventDetector, index 0 holds the newest time.
     */
    private final long[] timestamps;
    /**
     * These are rows of five floats, newest first; DrivingEventDetector writes speed to column 0
     * and pitch to column 3.
     */
    private final float[][] samples;
    /**
     * This is the number of filled history rows, capped at 99 by DrivingEventDetector.
     */
    private final int sampleCount;
    private final float lateralScore;
    private final float verticalScore;
    private final float rawVariance;
    private final boolean filtered;
    private final boolean finalized;
    private final DrivingEventType dominantEvent;
    private final long eventTimestamp;
    /**
     * Counts the raw samples summed into row 0 of smoothedSamples since the window last closed.
     */
    private final int eventCount;
    private final long[] eventTimes;
    /**
     * Row 0 accumulates raw sums, and rows 1 to sampleIndex hold completed window means.
     */
    private final float[][] smoothedSamples;
    private final int sampleIndex;
    /**
     * The variance check sets this; the next detector call discards a pending state, as it does a
     * finalized one.
     */
    private final boolean pending;
    private final DrivingEventType lastEvent;
    private final long lastEventTime;

    public DrivingState(long[] timestamps,
                        float[][] samples,
                        float rawVariance,
                        boolean filtered,
                        float lateralScore,
                        float verticalScore,
                        boolean finalized,
                        DrivingEventType dominantEvent,
                        long eventTimestamp,
                        int eventCount,
                        long[] eventTimes,
                        float[][] smoothedSamples,
                        int sampleIndex,
                        boolean pending,
                        DrivingEventType lastEvent,
                        long lastEventTime,
                        int sampleCount) {
        this.sampleCount = sampleCount;
        this.timestamps = timestamps;
        this.samples = samples;
        this.rawVariance = rawVariance;
        this.filtered = filtered;
        this.lateralScore = lateralScore;
        this.verticalScore = verticalScore;
        this.finalized = finalized;
        this.dominantEvent = dominantEvent;
        this.eventTimestamp = eventTimestamp;
        this.eventCount = eventCount;
        this.eventTimes = eventTimes;
        this.smoothedSamples = smoothedSamples;
        this.sampleIndex = sampleIndex;
        this.pending = pending;
        this.lastEvent = lastEvent;
        this.lastEventTime = lastEventTime;
    }

    public float[][] getSamples() {
        return samples;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public float getLateralScore() {
        return lateralScore;
    }

    public float getVerticalScore() {
        return verticalScore;
    }

    public boolean isFinalized() {
        return finalized;
    }

    public float[][] getSmoothedSamples() {
        return smoothedSamples;
    }

    public int getEventCount() {
        return eventCount;
    }

    public DrivingEventType getDominantEvent() {
        return dominantEvent;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    public boolean isPending() {
        return pending;
    }

    public DrivingEventType getLastEvent() {
        return lastEvent;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public int getSampleIndex() {
        return sampleIndex;
    }

    public long[] getEventTimes() {
        return eventTimes;
    }

    public float getRawVariance() {
        return rawVariance;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public int getSize() {
        return sampleCount;
    }
}
