/*
 * Immutable list item that carries a float distance next to the base data. It takes view type 0
 * from DistanceStatViewHolder, which reads the stored distance as meters when formatting it.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DistanceStatItem extends TripStatItem {
    private final float distance;
    private final int viewType;

    public DistanceStatItem(
            float distance,
            int ideal,
            int communityValue,
            Function0<? extends StatRating> stateResolver
    ) {
        // The base class keeps the ideal argument as the sort order. The null fills the marker
        // slot.
        super(ideal, communityValue, stateResolver, null);
        // Throws if the rating resolver is null.
        Intrinsics.checkParameterIsNotNull(stateResolver, "stateResolver");
        this.viewType = DistanceStatViewHolder.Companion.getViewType();
        this.distance = distance;
    }

    public final float getDistance() {
        return distance;
    }

    // TripStatItem implementation ------------------------------------------------------------------
    @Override
    public int viewType() {
        return viewType;
    }
    // ----------------------------------------------------------------------------------------------
}
