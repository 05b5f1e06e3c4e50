/*
 * Holder for PROGRESS_BAR timeline rows. It exposes the layout's ProgressBar through a public
 * field, and bind does nothing, so any change to the bar comes from code holding that field.
 */
package io.cytenix.akolyt.timeline.holder;

import android.view.View;
import android.widget.ProgressBar;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;

public final class ProgressBarViewHolder extends TimelineViewHolder {
  public ProgressBar progressBar;

  public ProgressBarViewHolder(View itemView) {
    super(ItemType.PROGRESS_BAR, itemView);
    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarTimeline);
  }

  @Override
  public void bind(TimelineItem timelineItem, Listener listener) {

  }
}
