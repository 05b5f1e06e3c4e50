/*
 * Timeline entry wrapping a fuel fill-up event, dated by that event. Two entries are the same kind
 * when both are FUEL_FILLUP with equal event ids, and the same content when the events are also
 * equal.
 */
package io.cytenix.akolyt.timeline.model;

import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.core.events.EventSummary;

import java.util.Date;

public class FuelFillupItem extends TimelineItem {

    private final FuelFillUpEvent event;

    public FuelFillupItem(EventSummary event) {
        super(ItemType.FUEL_FILLUP);
        // The cast throws ClassCastException unless the summary is a FuelFillUpEvent.
        this.event = (FuelFillUpEvent) event;
    }

    public FuelFillUpEvent getEvent() {
        return event;
    }

    @Override
    public Date getDate() {
        return event.getDate();
    }

    @Override
    public boolean isSameType(TimelineItem other) {
        // The cast runs only after the type check succeeds, because && short-circuits, so it
        // relies on any FUEL_FILLUP item being a FuelFillupItem.
        return other != null && getType().equals(other.getType()) && event.getId().equals(((FuelFillupItem) other).getEvent().getId());
    }

    @Override
    public boolean isSameContent(TimelineItem other) {
        return isSameType(other) && event.equals(((FuelFillupItem) other).getEvent());
    }

}
