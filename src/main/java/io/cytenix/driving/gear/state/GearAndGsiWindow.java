/*
 * Records the latest gear estimate and GSI sample, the last gear that was actually known, and the
 * peak GSI read before the latest sample. addSample builds the next window from the current one,
 * drops samples older than the current timestamp and carries the last real gear forward. A window
 * from addSample shares one SlidingWindowMax with the window it came from, so pushing a sample
 * changes the history that earlier windows see. Calling addSample on an older window still pushes
 * into that same history.
 */
package io.cytenix.driving.gear.state;

import io.cytenix.window.SlidingWindowMax;
import java.util.Objects;

public class GearAndGsiWindow {

    // gear value meaning that no gear was estimated
    private final int unknownGear = -1;

    private final int gsiHistorySize;

    private final long lastKnownGearTimestamp;
    private final int lastKnownGear;

    private final long currentTimestamp;
    private final int currentEstimatedGear;
    private final double currentGsi;

    private final double maxGsiInRecentHistory;
    private final SlidingWindowMax gsiHistory;

    /**
     * Package-private full constructor used by addSample; it takes the history object without
     * copying it.
     */
    GearAndGsiWindow(
            int gsiHistorySize,
            long currentTimestamp,
            int currentEstimatedGear,
            double currentGsi,
            long lastKnownGearTimestamp,
            int lastKnownGear,
            double maxGsiInRecentHistory,
            SlidingWindowMax recentGsi) {
        this.gsiHistorySize = gsiHistorySize;

        this.currentTimestamp = currentTimestamp;
        this.currentEstimatedGear = currentEstimatedGear;
        this.currentGsi = currentGsi;

        this.lastKnownGearTimestamp = lastKnownGearTimestamp;
        this.lastKnownGear = lastKnownGear;

        this.maxGsiInRecentHistory = maxGsiInRecentHistory;

        this.gsiHistory = recentGsi;
    }

    /**
     * Fresh window: current gear -1 (no estimate), last known gear 0 at time 0, and a new history
     * of size gsiHistorySize.
     */
    public GearAndGsiWindow(int gsiHistorySize) {
        this(
                gsiHistorySize,
                0L,
                -1,
                0.,
                0L,
                0,
                0.0,
                new SlidingWindowMax(gsiHistorySize));
    }

    public long getLastKnownGearTimestamp() {
        return lastKnownGearTimestamp;
    }

    public int getLastKnownGear() {
        return lastKnownGear;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    public int getCurrentEstimatedGear() {
        return currentEstimatedGear;
    }

    public double getCurrentGsi() {
        return currentGsi;
    }

    public double getMaxGsiInRecentHistory() {
        return maxGsiInRecentHistory;
    }

    public GearAndGsiWindow addSample(
            long currentTimestamp,
            int currentEstimatedGear,
            double currentGsi) {
        // A sample older than the current one returns this unchanged and leaves the history
        // untouched; an equal timestamp is accepted.
        if (currentTimestamp < this.currentTimestamp) {
            return this;
        }
        long previousKnownGearTimestamp = this.lastKnownGearTimestamp;
        int previousKnownGear = this.lastKnownGear;
        // -1 marks no estimate, and only a real estimate replaces the last known gear. Example:
        // current gear 3 at t=100, then sample (200, -1) gives last known 3 at 100. A further
        // sample (300, 4) still reports 3 at 100, because the outgoing current gear was -1.
        if (this.currentEstimatedGear != -1) {
            previousKnownGear = this.currentEstimatedGear;
            previousKnownGearTimestamp = this.currentTimestamp;
        }
        // Read before the push, so the stored maximum does not include the GSI of the sample being
        // added.
        double previousMaxGsiInHistory = this.gsiHistory.getMaximum();
        this.gsiHistory.push(currentGsi);
        return new GearAndGsiWindow(
                gsiHistorySize,
                currentTimestamp,
                currentEstimatedGear,
                currentGsi,
                previousKnownGearTimestamp,
                previousKnownGear,
                previousMaxGsiInHistory,
                this.gsiHistory);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        GearAndGsiWindow that = (GearAndGsiWindow) other;
        // Equality includes the history object through its own equals, while toString leaves the
        // history out.
        return gsiHistorySize == that.gsiHistorySize &&
                lastKnownGearTimestamp == that.lastKnownGearTimestamp &&
                lastKnownGear == that.lastKnownGear &&
                currentTimestamp == that.currentTimestamp &&
                currentEstimatedGear == that.currentEstimatedGear &&
                Double.compare(that.currentGsi, currentGsi) == 0 &&
                Double.compare(that.maxGsiInRecentHistory, maxGsiInRecentHistory) == 0 &&
                Objects.equals(gsiHistory, that.gsiHistory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                gsiHistorySize,
                lastKnownGearTimestamp,
                lastKnownGear,
                currentTimestamp,
                currentEstimatedGear,
                currentGsi,
                maxGsiInRecentHistory,
                gsiHistory);
    }

    @Override
    public String toString() {
        return "GearAndGsiSlidingWindow{" +
                "gsiHistorySize=" + gsiHistorySize +
                ", lastKnownGearTimestamp=" + lastKnownGearTimestamp +
                ", lastKnownGear=" + lastKnownGear +
                ", currentTimestamp=" + currentTimestamp +
                ", currentEstimatedGear=" + currentEstimatedGear +
                ", currentGsi=" + currentGsi +
                ", maxGsiInRecentHistory=" + maxGsiInRecentHistory +
                '}';
    }

}
