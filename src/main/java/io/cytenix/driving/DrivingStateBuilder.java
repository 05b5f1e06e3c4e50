/*
 * Builds DrivingState values. The no-argument constructor starts from defaults, and the copying
 * constructor starts from an existing state. Each setter returns the builder so that calls chain
 * before build. Copying takes array references as they are, so a state built from another shares
 * its arrays unless a setter replaces them. Each call to build creates a new DrivingState.
 */
package io.cytenix.driving;

public class DrivingStateBuilder {

    /**
     * This becomes sampleCount in the built state; build passes it as the last constructor
     * argument.
     */
    private int size = 0;
    /**
     * The arrays stay null unless set or copied, so a state from the plain constructor holds null
     * arrays.
     */
    private long[] timestamps = null;
    private float[][] samples = null;
    /**
     * A fresh state starts lateralScore at 1 and verticalScore at 0, which are the starting points
     * of the detector's exponential averages.
     */
    private float lateralScore = 1;
    private float verticalScore = 0;
    private float rawVariance = 0;
    private boolean filtered = false;
    private boolean finalized = false;
    /**
     * NONE means that no event has been recorded.
     */
    private DrivingEventType dominantEvent = DrivingEventType.NONE;
    private long eventTimestamp = 0;
    private int eventCount = 0;
    private long[] eventTimes = null;
    private float[][] smoothedSamples = null;
    private int sampleIndex = 0;
    private boolean pending = false;
    private DrivingEventType lastEvent = DrivingEventType.NONE;
    private long lastEventTime = 0;

    public DrivingStateBuilder() {
    }

    /**
     * Every field is copied, finalized and pending included, so a copy of a finalized state stays
     * finalized until setFinalized changes it.
     */
    public DrivingStateBuilder(DrivingState state) {
        this.size = state.getSize();
        this.timestamps = state.getTimestamps();
        this.samples = state.getSamples();
        this.rawVariance = state.getRawVariance();
        this.filtered = state.isFiltered();
        this.lateralScore = state.getLateralScore();
        this.verticalScore = state.getVerticalScore();
        this.finalized = state.isFinalized();
        this.dominantEvent = state.getDominantEvent();
        this.eventTimestamp = state.getEventTimestamp();
        this.eventCount = state.getEventCount();
        this.eventTimes = state.getEventTimes();
        this.smoothedSamples = state.getSmoothedSamples();
        this.sampleIndex = state.getSampleIndex();
        this.pending = state.isPending();
        this.lastEvent = state.getLastEvent();
        this.lastEventTime = state.getLastEventTime();
    }

    public DrivingStateBuilder setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
        return this;
    }

    public DrivingStateBuilder setSamples(float[][] samples) {
        this.samples = samples;
        return this;
    }

    public DrivingStateBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public DrivingStateBuilder setLateralScore(float lateralScore) {
        this.lateralScore = lateralScore;
        return this;
    }

    public DrivingStateBuilder setVerticalScore(float verticalScore) {
        this.verticalScore = verticalScore;
        return this;
    }

    public DrivingStateBuilder setRawVariance(float rawVariance) {
        this.rawVariance = rawVariance;
        return this;
    }

    public DrivingStateBuilder setFiltered(boolean filtered) {
        this.filtered = filtered;
        return this;
    }

    public DrivingStateBuilder setFinalized(boolean finalized) {
        this.finalized = finalized;
        return this;
    }

    public DrivingStateBuilder setDominantEvent(DrivingEventType dominantEvent) {
        this.dominantEvent = dominantEvent;
        return this;
    }

    public DrivingStateBuilder setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
        return this;
    }

    public DrivingStateBuilder setEventCount(int eventCount) {
        this.eventCount = eventCount;
        return this;
    }

    public DrivingStateBuilder setEventTimes(long[] eventTimes) {
        this.eventTimes = eventTimes;
        return this;
    }

    public DrivingStateBuilder setSmoothedSamples(float[][] smoothedSamples) {
        this.smoothedSamples = smoothedSamples;
        return this;
    }

    public DrivingStateBuilder setSampleIndex(int sampleIndex) {
        this.sampleIndex = sampleIndex;
        return this;
    }

    public DrivingStateBuilder setPending(boolean pending) {
        this.pending = pending;
        return this;
    }

    public DrivingStateBuilder setLastEvent(DrivingEventType lastEvent) {
        this.lastEvent = lastEvent;
        return this;
    }

    public DrivingStateBuilder setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
        return this;
    }

    public DrivingState build() {
        // The argument order must match the DrivingState constructor exactly: rawVariance comes
        // before the two scores and size goes last. Several float and long parameters sit side by
        // side, so a swap would still compile.
        return new DrivingState(
                timestamps,
                samples,
                rawVariance,
                filtered,
                lateralScore,
                verticalScore,
                finalized,
                dominantEvent,
                eventTimestamp,
                eventCount,
                eventTimes,
                smoothedSamples,
                sampleIndex,
                pending,
                lastEvent,
                lastEventTime,
                size
        );
    }
}
