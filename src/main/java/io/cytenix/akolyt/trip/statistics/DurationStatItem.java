/*
 * Immutable list item that carries an integer duration next to the base data. It takes view type 1
 * from DurationStatViewHolder, which shows the number through a string resource rather than raw
 * digits.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// statistic item that holds a duration value
public final class DurationStatItem extends TripStatItem {
    private final int viewType;
    private final int duration;

    public DurationStatItem(
            int duration,
            int ideal,
            int communityValue,
            Function0<? extends StatRating> stateResolver
    ) {
        // The ideal argument is stored by the base class as the sort order. The null fills the
        // marker slot.
        super(ideal, communityValue, stateResolver, null);
        Intrinsics.checkParameterIsNotNull(stateResolver, "stateResolver");
        // Fetched from the holder's companion so the adapter builds the duration holder for this
        // item.
        this.viewType = DurationStatViewHolder.Companion.getViewType();
        this.duration = duration;
    }

    public final int getDuration() {
        return duration;
    }

    // TripStatItem implementation ------------------------------------------------------------------
    @Override
    public int viewType() {
        return viewType;
    }
    // ----------------------------------------------------------------------------------------------
}
