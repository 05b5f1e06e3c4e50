/*
 * Timeline entry wrapping a trip detail, dated by the trip's start date. Two entries are the same
 * kind when both are TRIP with equal trip ids, and the same content when the details are equal.
 */
package io.cytenix.akolyt.timeline.model;

import io.cytenix.akolyt.timeline.TripDetail;

import java.util.Date;

public class TripItem extends TimelineItem {

    private final TripDetail trip;

    public TripItem(TripDetail trip) {
        super(ItemType.TRIP);
        this.trip = trip;
    }

    public TripDetail getTrip() {
        return trip;
    }

    @Override
    public Date getDate() {
        return trip.getStartDate();
    }

    @Override
    public boolean isSameType(TimelineItem other) {
        // The cast is reached only after the type check passes, so it relies on any TRIP item
        // being a TripItem.
        return other != null && getType().equals(other.getType()) && trip.getId() == ((TripItem) other).getTrip().getId();
    }

    @Override
    public boolean isSameContent(TimelineItem other) {
        return isSameType(other) && trip.equals(((TripItem) other).getTrip());
    }

}
