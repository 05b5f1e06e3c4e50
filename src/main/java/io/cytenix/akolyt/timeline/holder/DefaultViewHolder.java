/*
 * Holder for DEFAULT timeline rows. bind does nothing, so the row shows its inflated layout
 * unchanged and sets no click listener.
 */
package io.cytenix.akolyt.timeline.holder;

import android.view.View;

import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;

public final class DefaultViewHolder extends TimelineViewHolder {

  public DefaultViewHolder(View itemView) {
    super(ItemType.DEFAULT, itemView);
  }

  @Override
  public void bind(TimelineItem timelineItem, Listener listener) {

  }
}
