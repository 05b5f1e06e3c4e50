/*
 * Timeline entry wrapping a maintenance operation event, dated by that event. Two entries are the
 * same kind when both are MAINTENANCE_OPERATION with equal event ids, and the same content when
 * the events themselves are equal.
 */
package io.cytenix.akolyt.timeline.model;

import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.core.events.EventSummary;

import java.util.Date;

public class MaintenanceOperationItem extends TimelineItem {

    private final MaintenanceEvent event;

    public MaintenanceOperationItem(EventSummary event) {
        super(ItemType.MAINTENANCE_OPERATION);
        // The cast throws ClassCastException unless the summary is a MaintenanceEvent.
        this.event = (MaintenanceEvent) event;
    }

    @Override
    public Date getDate() {
        return event.getDate();
    }

    @Override
    public boolean isSameType(TimelineItem other) {
        // The cast is reached only once the types match, so it relies on any MAINTENANCE_OPERATION
        // item being of this class.
        return other != null && getType().equals(other.getType()) && event.getId().equals(((MaintenanceOperationItem) other).getEvent().getId());
    }

    @Override
    public boolean isSameContent(TimelineItem other) {
        return isSameType(other) && event.equals(((MaintenanceOperationItem) other).getEvent());
    }

    public MaintenanceEvent getEvent() {
        return event;
    }

}
