/*
 * Fills a trip timeline row from the item's TripDetail. It shows an efficiency percentage coloured
 * by score once the trip is synced, or an orange uploading label before that. It also shows total
 * distance converted from meters to kilometers, the duration, the start time and a header chosen
 * by car id and nickname. Clicking the row reports the trip id and sync state to the listener.
 */
package io.cytenix.akolyt.timeline.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TripItem;
import io.cytenix.akolyt.m.ScoreColor;
import io.cytenix.akolyt.m.TimestampFormatter;

public final class TripViewHolder extends TimelineViewHolder<TripItem> {
  private TextView distanceView;
  private TextView durationView;
  private TextView timeView;
  private TextView efficiencyView;
  private final TextView userView;

  public TripViewHolder(View itemView) {
    super(ItemType.TRIP, itemView);
    this.distanceView = (TextView) itemView.findViewById(R.id.trip_distance_view);
    this.durationView = (TextView) itemView.findViewById(R.id.trip_duration_view);
    this.timeView = (TextView) itemView.findViewById(R.id.trip_time_view);
    this.efficiencyView = (TextView) itemView.findViewById(R.id.trip_efficiency_view);
    this.userView = (TextView) itemView.findViewById(R.id.trip_user_view);
  }

  @Override
  public void bind(final TripItem tripItem, final Listener listener) {
    final TripDetail trip = tripItem.getTrip();
    // The lambda captures this bind's trip and replaces any earlier listener, so recycled rows
    // never report a previous trip.
    itemView.setOnClickListener(view -> notifyTripClicked(listener, trip, view));

    Context ctx = itemView.getContext();

    if (trip.isSynced()) {
      // Math.round rounds half up: 0.874 gives 87 and 0.875 gives 88.
      int score = Math.round(trip.getAverageEfficiency() * 100f);
      efficiencyView.setText(ctx.getString(R.string.timeline_trip_item_percentage, score));
      efficiencyView.setTextColor(ScoreColor.colorForScore(score, ctx));
    } else {
      // Each branch sets both text and colour, because holders are recycled; a row reused from a
      // synced trip must lose its score colour and text.
      efficiencyView.setTextColor(ContextCompat.getColor(ctx, R.color.orange));
      efficiencyView.setText("Uploading");
    }

    DistanceFormatter distanceFormatter = new DistanceFormatter();
    String distance =
        distanceFormatter.formatDistance(trip.getTotalDistance(), DistanceUnit.METERS,
            OutputDistanceUnit.KILOMETERS, ctx.getResources());
    distanceView.setText(distance);

    String duration = TimestampFormatter.formatDuration(trip.getDuration());
    durationView.setText(duration);

    DateFormatter dateFormatter = new DateFormatter(ctx.getResources());
    timeView.setText(dateFormatter.format(trip.getStartDate()));

    // The header has three cases: no car id, a car id with a null or empty nickname, or the
    // nickname inserted into a header string. Every path sets text, so no previous header survives
    // recycling.
    if (trip.getCarId() == null) {
      userView.setText(R.string.timeline_trip_unidentified_item_header);
    } else {
      if (trip.getNickname() == null || trip.getNickname().isEmpty()) {
        userView.setText(R.string.timeline_trip_identified_no_nickname_item_header);
      } else {
        userView.setText(ctx.getString(R.string.timeline_trip_item_header, trip.getNickname()));
      }
    }
  }

  /**
   * isSynced is read when the click happens, not when the row was bound, so the listener gets the
   * trip's current sync state.
   */
  private static void notifyTripClicked(Listener listener, TripDetail trip, View view) {
    listener.onTripClick(trip.getId(), trip.isSynced());
  }
}
