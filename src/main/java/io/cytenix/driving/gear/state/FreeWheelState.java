/*
 * Immutable value holding a last timestamp and an accumulated free-wheel duration, with equality,
 * hashing and text form over both fields. No method changes either value, so an update means
 * building a new instance.
 */
package io.cytenix.driving.gear.state;

import java.util.Objects;

public class FreeWheelState {
    private final long lastTimestamp;
    private final long freeWheelDuration;

    /**
     * Starting state: both the timestamp and the duration are zero.
     */
    public FreeWheelState() {
        this(0L, 0L);
    }

    public FreeWheelState(long lastTimestamp, long freeWheelDuration) {
        this.lastTimestamp = lastTimestamp;
        this.freeWheelDuration = freeWheelDuration;
    }

    public long getFreeWheelDuration() {
        return freeWheelDuration;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Requires an exact class match, so a subclass instance never equals a FreeWheelState.
        if (other == null || getClass() != other.getClass()) return false;
        FreeWheelState that = (FreeWheelState) other;
        return lastTimestamp == that.lastTimestamp &&
                freeWheelDuration == that.freeWheelDuration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lastTimestamp, freeWheelDuration);
    }

    @Override
    public String toString() {
        return "FreeWheelState{" +
                "lastTimestamp=" + lastTimestamp +
                ", freeWheelDuration=" + freeWheelDuration +
                '}';
    }
}
