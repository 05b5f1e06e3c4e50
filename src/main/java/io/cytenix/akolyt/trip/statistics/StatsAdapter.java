/*
 * RecyclerView adapter over a mutable list of TripStatItem. Each item reports its own view type.
 * RecyclerView passes that type to createHolder, which leaves building the holder to
 * StatItemViewHolder's companion. Binding hands the item at the given position to that holder's
 * bind.
 */
package io.cytenix.akolyt.trip.statistics;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// Adapter that renders the trip statistics items.
public final class StatsAdapter extends RecyclerView.Adapter {
    /**
     * Returned as-is by getItems, so callers fill or change this list directly. This class sends
     * no change notifications.
     */
    private final List<TripStatItem> items = (List) (new ArrayList());

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every holder here came from createHolder, and so is a StatItemViewHolder.
        this.bindHolder((StatItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) this.createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The number must be one the holder factory understands, and the holder it builds must
        // accept this item's class in bind.
        return ((TripStatItem) this.items.get(position)).viewType();
    }

    public final List<TripStatItem> getItems() {
        return this.items;
    }

    // region Adapter
    // -----------------------------------------------------------------------------------------------------------------
    public void bindHolder(StatItemViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        holder.bind((TripStatItem) this.items.get(position));
    }

    public StatItemViewHolder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        return StatItemViewHolder.Companion.create(viewType, parent);
    }
    // -----------------------------------------------------------------------------------------------------------------
//endregion
}
