/*
 * Tells DiffUtil how two timeline lists differ, treating a null list as empty and letting each
 * item judge likeness against its counterpart.
 */
package io.cytenix.akolyt.timeline;

import androidx.recyclerview.widget.DiffUtil;

import io.cytenix.akolyt.timeline.model.TimelineItem;

import java.util.List;

public class TimelineDiffCallback extends DiffUtil.Callback {
    private final List<TimelineItem> oldItems;
    private final List<TimelineItem> newItems;

    public TimelineDiffCallback(List<TimelineItem> oldItems, List<TimelineItem> newEvents) {
        this.oldItems = oldItems;
        this.newItems = newEvents;
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        // A null list reports size zero, so DiffUtil never asks for positions in it and reads
        // every row of the other list as inserted or removed.
        return oldItems != null ? oldItems.size() : 0;
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items count as the same entry when isSameType says so, which pairs rows for move and
        // change detection.
        return oldItems.get(oldItemPosition).isSameType(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only asked for pairs that passed areItemsTheSame; false here makes DiffUtil rebind that
        // row.
        return this.oldItems.get(oldItemPosition).isSameContent(newItems.get(newItemPosition));
    }
}
