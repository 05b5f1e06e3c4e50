/*
 * Immutable home-grid entry for the latest trip, holding duration, completion flag, date and
 * efficiency as passed in. The fixed layout, span and ordering values are what the grid reads
 * through the overridden getters.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

import java.util.Date;

public final class LastTripItem extends HomeItem {

    private final long tripDuration;
    private final boolean completed;

    private final Date date;
    private final float efficiency;
    private final int layoutResId = R.layout.item_home_last_trip;
    private final int spanSize = 1;
    private final int columnSpan = 2;

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public int getSortOrder() {
        // Returns the field named columnSpan, so every last-trip entry reports a sort order of 2.
        return columnSpan;
    }

    public final long getTripDuration() {
        return tripDuration;
    }

    public final boolean getCompleted() {
        return completed;
    }

    public final Date getDate() {
        return date;
    }

    public final float getEfficiency() {
        return efficiency;
    }

    public LastTripItem(long tripDuration, boolean completed, Date date, float efficiency) {
        super(null);
        this.tripDuration = tripDuration;
        this.completed = completed;
        this.date = date;
        this.efficiency = efficiency;
    }
}
