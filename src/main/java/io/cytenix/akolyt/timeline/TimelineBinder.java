/*
 * Binds a timeline item by handing it and the adapter listener to the holder, and keeps a
 * clickable flag that the adapter passes to maintenance rows.
 */
package io.cytenix.akolyt.timeline;

import io.cytenix.akolyt.timeline.holder.TimelineViewHolder;
import io.cytenix.akolyt.timeline.model.TimelineItem;

public class TimelineBinder {
    private final boolean clickable;

    public TimelineBinder(boolean clickable) {
        this.clickable = clickable;
    }

    public void bind(TimelineViewHolder holder, TimelineItem timelineItem, TimelineAdapter.Listener listener) {
        holder.bind(timelineItem, listener);
    }

    public boolean isClickable() {
        return clickable;
    }
}
