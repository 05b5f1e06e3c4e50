/*
 * RecyclerView adapter for the home cards. Callers fill the mutable list from getItems, and each
 * item's layout id doubles as its view type, which createHolder hands to the factory to inflate
 * the layout and choose a holder. spanSizeAt exposes each item's span size for a grid span lookup.
 */
package io.cytenix.akolyt.home;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Callers change this list directly; nothing here notifies the adapter when it changes.
     */
    private final List<HomeItem> items = ((List) new ArrayList());

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HomeItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final List<HomeItem> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout resource id as the view type lets the factory inflate it directly, with
        // no separate type mapping.
        return ((HomeItem) this.items.get(position)).getLayoutId();
    }

    public HomeItemViewHolder createHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
        return HomeItemViewHolder.Companion.create(viewType, parent);
    }

    public void bindHolder(HomeItemViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind((HomeItem) this.items.get(position));
    }

    public final int spanSizeAt(int position) {
        return ((HomeItem) this.items.get(position)).getSpanSize();
    }
}
