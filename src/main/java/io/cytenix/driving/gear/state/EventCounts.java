package io.cytenix.driving.gear.state;

/**
 * Gear shift counts kept by the gear analysis: upshifts, downshifts, and the upshifts made with a
 * low or a high GSI (too early or too late). Immutable; {@link GearStateUpdater} returns a new one.
 */
public class EventCounts {
    private final int upshiftCount;
    private final int downshiftCount;
    private final int lowGsiUpshiftCount;
    private final int highGsiUpshiftCount;

    public EventCounts() {
        this(0, 0, 0, 0);
    }

    public EventCounts(int upshiftCount, int downshiftCount, int lowGsiUpshiftCount, int highGsiUpshiftCount) {
        this.upshiftCount = upshiftCount;
        this.downshiftCount = downshiftCount;
        this.lowGsiUpshiftCount = lowGsiUpshiftCount;
        this.highGsiUpshiftCount = highGsiUpshiftCount;
    }

    public int getUpshiftCount() {
        return upshiftCount;
    }

    public int getDownshiftCount() {
        return downshiftCount;
    }

    public int getLowGsiUpshiftCount() {
        return lowGsiUpshiftCount;
    }

    public int getHighGsiUpshiftCount() {
        return highGsiUpshiftCount;
    }
}
