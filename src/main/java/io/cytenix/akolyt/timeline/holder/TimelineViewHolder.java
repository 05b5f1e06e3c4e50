/*
 * Base for timeline RecyclerView holders. Each subclass passes its ItemType and view to the
 * constructor and implements bind to fill the row from a typed item and the adapter's Listener.
 */
package io.cytenix.akolyt.timeline.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;

public abstract class TimelineViewHolder<T extends TimelineItem> extends RecyclerView.ViewHolder {
  public final ItemType itemType;

  public TimelineViewHolder(ItemType itemType, View itemView) {
    super(itemView);
    this.itemType = itemType;
  }

  public abstract void bind(T item, Listener listener);

  /**
   * Renders the float through the timeline_value_display string resource, so that resource's
   * format specifier decides precision and separators.
   */
  protected String formatValue(final float value) {
    return itemView.getResources().getString(R.string.timeline_value_display, value);
  }
}
