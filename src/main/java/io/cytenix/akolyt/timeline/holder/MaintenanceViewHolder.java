/*
 * Fills a maintenance timeline row in one of two modes fixed at construction. Highlighted holders
 * show text built by MaintenanceStrings from the event's ServiceItem and colour the leading
 * operation name. Other holders show a resource string holding the item's month and year, and
 * forward a debounced click to the listener's onNotificationClick with the event.
 */
package io.cytenix.akolyt.timeline.holder;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.maintenance.MaintenanceStrings;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.MaintenanceOperationItem;
import io.cytenix.akolyt.view.listener.DebouncedClickListener;
import io.cytenix.core.car.ServiceItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MaintenanceViewHolder extends TimelineViewHolder<MaintenanceOperationItem> {

  private TextView operationText;
  /**
   * Fixed for the holder's lifetime, so a single holder never switches mode between binds.
   */
  private final boolean highlighted;

  public MaintenanceViewHolder(final View itemView, final boolean highlighted) {
    super(ItemType.MAINTENANCE_OPERATION, itemView);
    this.operationText = (TextView) itemView.findViewById(R.id.operation_text);
    this.highlighted = highlighted;
  }

  @Override
  public void bind(final MaintenanceOperationItem item, final Listener listener) {
    // Pattern gives the full month name and year in the default locale.
    SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    final String date = format.format(item.getDate());

    final Resources res = itemView.getResources();

    // Highlighted rows set no click listener; only the other branch attaches one.
    if (this.highlighted) {
      ServiceItem operation = item.getEvent().getOperation();
      String operationName = MaintenanceStrings.getOperationName(operation, res);
      String timelineText = MaintenanceStrings.getTimelineText(operation, operationName, res);

      // Colour the leading operation name
      final SpannableString s = new SpannableString(timelineText);
      // The span covers characters 0 to operationName.length(), so timelineText must start with
      // the name. For a 10-character name, characters 0 to 9 are coloured. Text shorter than the
      // name makes setSpan throw IndexOutOfBoundsException.
      s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.sapphire)),
          0, operationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.operationText.setText(s);
    } else {

      final String text = res.getString(R.string.maintenance_operation_event_text, date);
      operationText.setText(text);
      // Replaced on each bind; the event is read from the item when the click happens.
      itemView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
          final MaintenanceEvent event = item.getEvent();
          listener.onNotificationClick(event);
        }
      });
    }
  }
}
