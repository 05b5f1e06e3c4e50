/*
 * Immutable list item that pairs an integer count with the base data. It takes view type 2 from
 * the count holder's companion, so the adapter creates a CountStatViewHolder for it.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// statistic item that holds a count value
public final class CountStatItem extends TripStatItem {
    private final int viewType;
    private final int count;

    public CountStatItem(
            int count,
            int ideal,
            int communityValue,
            Function0<? extends StatRating> stateResolver
    ) {
        // The ideal argument goes first, and the base class stores it as the sort order. The null
        // fills the constructor marker slot.
        super(ideal, communityValue, stateResolver, null);
        Intrinsics.checkParameterIsNotNull(stateResolver, "stateResolver");
        // Read once from the holder, so the item and its holder agree on the same number.
        this.viewType = CountStatViewHolder.Companion.getViewType();
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    // TripStatItem implementation ------------------------------------------------------------------
    @Override
    public int viewType() {
        return viewType;
    }
    // ----------------------------------------------------------------------------------------------
}
