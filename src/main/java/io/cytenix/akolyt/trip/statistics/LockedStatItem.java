package io.cytenix.akolyt.trip.statistics;

// statistic item whose value is locked; its state always resolves to LOCKED
public final class LockedStatItem extends TripStatItem {
    private final int viewType;

    public LockedStatItem(int ideal) {
        // The community value is fixed at 0, and the shared resolver always yields LOCKED. ideal
        // becomes the sort order.
        super(ideal, 0, LockedStateResolver.INSTANCE, null);
        // The view type comes from LockedStatViewHolder, so the adapter builds the one holder that
        // can cast this item.
        this.viewType = LockedStatViewHolder.Companion.getViewType();
    }

    // TripStatItem implementation ------------------------------------------------------------------
    @Override
    public int viewType() {
        return viewType;
    }
    // ----------------------------------------------------------------------------------------------
}
