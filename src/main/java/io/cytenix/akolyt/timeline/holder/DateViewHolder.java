/*
 * Binds a timeline date-bar row by formatting the item's date in the default locale. The day comes
 * before the month only when that locale's string equals Locale.FRANCE's.
 */
package io.cytenix.akolyt.timeline.holder;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.timeline.model.DateItem;
import io.cytenix.akolyt.timeline.model.ItemType;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateViewHolder extends TimelineViewHolder<DateItem> {

  private final TextView dateView;

  public DateViewHolder(View itemView) {
    super(ItemType.DATE_BAR, itemView);
    dateView = itemView.findViewById(R.id.date_view);
  }

  /**
   * Comparing locale strings means only an exact fr_FR match gets day-first order; fr_CA or plain
   * fr fall back to weekday, month name, day, year. A new formatter is built on every bind.
   */
  @Override
  public void bind(final DateItem dateItem, Listener listener) {
    // The French locale puts the day before the month
    SimpleDateFormat format = Locale.getDefault()
        .toString()
        .equals(Locale.FRANCE.toString()) ?
        new SimpleDateFormat("E dd MMMM yyyy", Locale.getDefault()) :
        new SimpleDateFormat("E MMMM dd yyyy", Locale.getDefault());
    this.dateView.setText(format.format(dateItem.getDate()));
  }
}
