/*
 * Immutable record of one threshold event: whether it is still open, its peak value, and its start
 * and end timestamps. Changes produce new instances, as close does, and equality covers all four
 * fields.
 */
package io.cytenix.driving.gear.state;

import java.util.Objects;

public class ThresholdEvent {
    private final boolean isOpen;
    private final double maxValue;
    private final long startTimestamp;
    private final long endTimestamp;

    // opens a new event that starts and ends at the given timestamp
    public ThresholdEvent(long timestamp, double maxValue) {
        this.isOpen = true;
        this.maxValue = maxValue;
        this.startTimestamp = timestamp;
        this.endTimestamp = timestamp;
    }


    /**
     * Takes all four values as given, so it can also build a closed event or one spanning several
     * timestamps.
     */
    public ThresholdEvent(
            boolean isOpen,
            double maxValue,
            long startTimestamp,
            long endTimestamp
    ) {
        this.isOpen = isOpen;
        this.maxValue = maxValue;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * Returns a closed copy with the same peak and timestamps; closing an already closed event
     * yields an equal copy.
     */
    public ThresholdEvent close() {
        return new ThresholdEvent(
                false,
                this.maxValue,
                this.startTimestamp,
                this.endTimestamp);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ThresholdEvent that = (ThresholdEvent) other;
        // Double.compare treats NaN peaks as equal to each other and 0.0 as different from -0.0,
        // which matches hashing of the boxed value.
        return isOpen == that.isOpen &&
                Double.compare(that.maxValue, maxValue) == 0 &&
                startTimestamp == that.startTimestamp &&
                endTimestamp == that.endTimestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isOpen, maxValue, startTimestamp, endTimestamp);
    }

    @Override
    public String toString() {
        return "ThresholdEvent{" +
                "isOpen=" + isOpen +
                ", maxValue=" + maxValue +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                '}';
    }

}
