/*
 * Ordered, mutable list of threshold events in which only the last one is ever changed. addEvent
 * appends a new open event, updateLastEvent extends the last one and closeLastEvent closes it.
 * Each method changes this object in place and returns it.
 */
package io.cytenix.driving.gear.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ThresholdEvents {

    private final List<ThresholdEvent> events;

    public ThresholdEvents() {
        this.events = new ArrayList<>();
    }

    public int getEventCount() {
        return this.events.size();
    }

    public boolean isLastEventOpen() {
        // The size check comes first because getLastEvent returns null on an empty list.
        return this.events.size() > 0 && getLastEvent().isOpen();
    }

    public ThresholdEvent getLastEvent() {
        return this.events.size() > 0
                ? this.events.get(this.events.size() - 1)
                : null;
    }

    public ThresholdEvents addEvent(
            long timestamp,
            double maxValue
    ) {
        ThresholdEvent event = new ThresholdEvent(timestamp, maxValue);
        this.events.add(event);
        return this;
    }

    /**
     * Does nothing on an empty list. Otherwise the last event is replaced even when it was closed,
     * since updateEvent builds an open event.
     */
    public ThresholdEvents updateLastEvent(long timestamp, double maxValue) {
        if (this.events.size() == 0) {
            return this;
        }
        ThresholdEvent event = updateEvent(getLastEvent(), timestamp, maxValue);
        this.events.set(this.events.size() - 1, event);
        return this;
    }

    public ThresholdEvents closeLastEvent() {
        if (this.events.size() == 0) {
            return this;
        }
        ThresholdEvent event = getLastEvent().close();
        this.events.set(this.events.size() - 1, event);
        return this;
    }

    protected ThresholdEvent updateEvent(ThresholdEvent event, long timestamp, double maxValue) {
        // A timestamp before the current end leaves the event as it is. Otherwise the end moves
        // forward and maxValue replaces the stored peak without being compared to it. Example:
        // event 10–20 with peak 3; update(15, 5) leaves it alone, while update(25, 2) gives 10–25
        // with peak 2.
        if (timestamp < event.getEndTimestamp()) {
            return event;
        }
        return new ThresholdEvent(
                true,
                maxValue,
                event.getStartTimestamp(),
                timestamp);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ThresholdEvents that = (ThresholdEvents) other;
        return Objects.equals(events, that.events);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.events);
    }

    @Override
    public String toString() {
        return "ThresholdEvents{" +
                "events=" + events +
                '}';
    }

}
