package io.cytenix.driving;

import java.util.Date;

/**
 * One event logged by {@link DrivingAnalyzer}: its type, when it started and ended (no end for
 * instant events), its peak value and the threshold it crossed (both null where they don't apply).
 */
public class TripEvent {
    private final TripEventType type;
    private final Date start;
    private final Date end;
    private final Float value;
    private final Float threshold;

    public TripEvent(TripEventType type, Date start, Date end, Float value, Float threshold) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.value = value;
        this.threshold = threshold;
    }
}
