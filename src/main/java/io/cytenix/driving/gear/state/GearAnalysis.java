/*
 * Immutable snapshot of one gear analysis result: a timestamp, enabled and active flags, RPM
 * figures and eight component states (gear window, free-wheel state, incorrect-gear durations,
 * gear-state counts and four threshold event lists). The convenience getters read through to those
 * components and return zero or an empty list when a component is null, so callers need no null
 * checks for counts and durations. Fields are final and set once by either constructor, but the
 * components are held by reference rather than copied.
 */
package io.cytenix.driving.gear.state;

import java.util.ArrayList;
import java.util.List;

public class GearAnalysis {

    private final long timestamp;
    private final boolean enabled;
    private final boolean active;
    private final long startTime;
    private final double maxRpm;
    private final double minRpm;
    private final double averageRpm;
    private final double rpmRange;

    private final GearAndGsiWindow gearWindow;
    private final FreeWheelState freeWheelState;
    private final IncorrectGearDuration incorrectGearDuration;
    private final EventCounts gearState;
    private final ThresholdEvents overRevEvents;
    private final ThresholdEvents underRevEvents;
    private final ThresholdEvents gearChangeEvents;
    private final ThresholdEvents stallEvents;

    /**
     * Minimal form: keeps only the timestamp and flags, zeroes the start time and RPM figures and
     * leaves every component null, so each derived getter below takes its zero or empty-list
     * fallback.
     */
    public GearAnalysis(
            long timestamp,
            boolean enabled,
            boolean active
    ) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.active = active;
        this.startTime = 0;
        this.maxRpm = 0.;
        this.minRpm = 0.;
        this.averageRpm = 0.;
        this.rpmRange = 0.;
        this.gearWindow = null;
        this.freeWheelState = null;
        this.incorrectGearDuration = null;
        this.gearState = null;
        this.overRevEvents = null;
        this.underRevEvents = null;
        this.gearChangeEvents = null;
        this.stallEvents = null;
    }

    /**
     * Full form: stores every argument as given, nulls included; no component is copied, so later
     * changes to a mutable component such as a ThresholdEvents list show through this analysis.
     */
    public GearAnalysis(
            long timestamp,
            boolean enabled,
            boolean active,
            long startTime,
            double maxRpm,
            double minRpm,
            double averageRpm,
            double rpmRange,
            GearAndGsiWindow gearWindow,
            FreeWheelState freeWheelState,
            IncorrectGearDuration incorrectGearDuration,
            EventCounts gearState,
            ThresholdEvents overRevEvents,
            ThresholdEvents underRevEvents,
            ThresholdEvents gearChangeEvents,
            ThresholdEvents stallEvents
    ) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.active = active;
        this.startTime = startTime;
        this.maxRpm = maxRpm;
        this.minRpm = minRpm;
        this.averageRpm = averageRpm;
        this.rpmRange = rpmRange;
        this.gearWindow = gearWindow;
        this.freeWheelState = freeWheelState;
        this.incorrectGearDuration = incorrectGearDuration;
        this.gearState = gearState;
        this.overRevEvents = overRevEvents;
        this.underRevEvents = underRevEvents;
        this.gearChangeEvents = gearChangeEvents;
        this.stallEvents = stallEvents;
    }

    public FreeWheelState getFreeWheelState() {
        return freeWheelState;
    }

    public IncorrectGearDuration getIncorrectGearDuration() {
        return incorrectGearDuration;
    }

    public GearAndGsiWindow getGearWindow() {
        return gearWindow;
    }

    public EventCounts getGearState() {
        return gearState;
    }

    public ThresholdEvents getOverRevEvents() {
        return overRevEvents;
    }

    public ThresholdEvents getUnderRevEvents() {
        return underRevEvents;
    }

    public ThresholdEvents getGearChangeEvents() {
        return gearChangeEvents;
    }

    public ThresholdEvents getStallEvents() {
        return stallEvents;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isActive() {
        return active;
    }

    public long getFreeWheelDuration() {
        return this.freeWheelState != null
                ? this.freeWheelState.getFreeWheelDuration()
                : 0L;
    }

    /**
     * Without durations this returns a new, resizable ArrayList on each call; with durations it
     * returns the fixed-size view from IncorrectGearDuration, whose set writes into that object's
     * arrays. Adding to the result therefore works in one case and throws in the other.
     */
    public List<Long> getGearDurations() {
        return this.incorrectGearDuration != null
                ? this.incorrectGearDuration.getGearDurations()
                : new ArrayList<>();
    }

    public List<Long> getUnderRevvingGearDurations() {
        return this.incorrectGearDuration != null
                ? this.incorrectGearDuration.getUnderRevvingGearDurations()
                : new ArrayList<>();
    }

    public List<Long> getOverRevvingGearDurations() {
        return this.incorrectGearDuration != null
                ? this.incorrectGearDuration.getOverRevvingGearDurations()
                : new ArrayList<>();
    }

    /**
     * Returns the EventCounts upshift count, or 0 when no gear state was supplied.
     */
    public int getGearStateNumber() {
        return this.gearState != null
                ? this.gearState.getUpshiftCount()
                : 0;
    }

    /**
     * The low and high counts come from the low-GSI and high-GSI upshift counters of the same
     * EventCounts object.
     */
    public int getLowGearStateCount() {
        return this.gearState != null
                ? this.gearState.getLowGsiUpshiftCount()
                : 0;
    }

    public int getHighGearStateCount() {
        return this.gearState != null
                ? this.gearState.getHighGsiUpshiftCount()
                : 0;
    }

    /**
     * Each event count is the number of recorded events, open and closed alike, so an event still
     * in progress already counts; 0 when the list is absent.
     */
    public int getOverRevEventCount() {
        return this.overRevEvents != null
                ? this.overRevEvents.getEventCount()
                : 0;
    }

    public int getUnderRevEventCount() {
        return this.underRevEvents != null
                ? this.underRevEvents.getEventCount()
                : 0;
    }

    public int getGearChangeEventCount() {
        return this.gearChangeEvents != null
                ? this.gearChangeEvents.getEventCount()
                : 0;
    }

    public int getStallEventCount() {
        return this.stallEvents != null
                ? this.stallEvents.getEventCount()
                : 0;
    }

}
