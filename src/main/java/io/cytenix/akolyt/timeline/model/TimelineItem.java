/*
 * Base of the timeline entries: each has a fixed ItemType, a date, and two comparisons, one for
 * identity (isSameType) and one for equal contents (isSameContent). A single Factory turns an
 * EventSummary into an entry. Fuel fill-up and maintenance operation events get their own item
 * classes. Any other event, including one whose type is null, is cast to Trip, converted to a
 * TripDetail and wrapped in a TripItem.
 */
package io.cytenix.akolyt.timeline.model;

import io.cytenix.akolyt.timeline.EventConverterKt;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;

import java.util.Date;

public abstract class TimelineItem {

    /**
     * The Factory constructor is private, so code outside this class reaches it only through this
     * field.
     */
    public static final Factory FACTORY = new Factory();

    private final ItemType type;

    public TimelineItem(ItemType type) {
        this.type = type;
    }

    public final ItemType getType() {
        return type;
    }

    public abstract Date getDate();

    public abstract boolean isSameType(TimelineItem other);

    public abstract boolean isSameContent(TimelineItem other);

    public static final TimelineItem create(EventSummary event) {
        return FACTORY.create(event);
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * A null type skips the switch and goes straight to the trip path below.
         */
        public final TimelineItem create(EventSummary event) {
            final EventType type = event.getType();
            if (type != null) {
                switch (type) {
                    case FUEL_FILLUP:
                        return new FuelFillupItem(event);
                    case MAINTENANCE_OPERATION:
                        return new MaintenanceOperationItem(event);
                    default:
                        break;
                }
            }
            // Let it crash if the type is unknown
            final TripDetail eventTrip = EventConverterKt.toTripEvent((Trip) event);
            return create(eventTrip);
        }

        public final TimelineItem create(TripDetail tripDetail) {
            return new TripItem(tripDetail);
        }

    }

}
