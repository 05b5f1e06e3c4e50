/*
 * Base for every stat row item. It holds a sort order, an integer community value and a function
 * that yields the item's StatRating. Each subclass supplies the view type the adapter dispatches
 * on.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TripStatItem {
    private final int sortOrder;
    private final int communityValue;
    private final Function0<StatRating> stateResolver;

    public abstract int viewType();

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final int getCommunityValue() {
        return this.communityValue;
    }

    public final Function0<StatRating> getStateResolver() {
        return this.stateResolver;
    }

    /**
     * The ideal argument is stored as the sort order. The resolver is kept without being called.
     */
    private TripStatItem(int ideal, int communityValue, Function0<? extends StatRating> stateResolver) {
        this.sortOrder = ideal;
        this.communityValue = communityValue;
        this.stateResolver = (Function0) stateResolver;
    }

    /**
     * The only public constructor. Subclasses pass null for the marker.
     */
    public TripStatItem(int sortOrder, int communityValue, Function0 stateResolver, DefaultConstructorMarker marker) {
        this(sortOrder, communityValue, stateResolver);
    }

}
