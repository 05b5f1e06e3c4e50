/*
 * Fills a fuel fill-up timeline row from the item's FuelFillUpEvent. It derives a price per liter
 * from bill amount divided by quantity. It shows that price, the quantity and the bill amount
 * through formatValue and string resources, along with the event time. A debounced row click goes
 * to the listener's onInputGainClick with the event.
 */
package io.cytenix.akolyt.timeline.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TimelineAdapter.Listener;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.akolyt.timeline.model.FuelFillupItem;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.m.TimestampFormatter;
import io.cytenix.akolyt.view.listener.DebouncedClickListener;

public class FuelFillupViewHolder extends TimelineViewHolder<FuelFillupItem> {

  private TextView pricePerLiterView;
  private TextView litersView;
  private TextView priceView;
  private TextView timeView;

  public FuelFillupViewHolder(View itemView) {
    super(ItemType.FUEL_FILLUP, itemView);
    this.pricePerLiterView = (TextView) itemView.findViewById(R.id.price_per_liter_view);
    this.litersView = (TextView) itemView.findViewById(R.id.liters_view);
    this.priceView = (TextView) itemView.findViewById(R.id.price_view);
    this.timeView = (TextView) itemView.findViewById(R.id.item_time);
  }

  @Override
  public void bind(final FuelFillupItem item, final Listener listener) {
    final FuelFillUpEvent event = item.getEvent();

    // Float division: a bill of 60 over 40 liters gives 1.5. A zero quantity yields Infinity or
    // NaN rather than throwing.
    float pricePerLiter = event.getFuelBillAmount() / event.getFuelQuantity();
    String pricePerLiterString = formatValue(pricePerLiter);
    Resources res = itemView.getResources();
    pricePerLiterView.setText(res.getString(R.string.timeline_fuel_item_price,
        pricePerLiterString));
    litersView.setText(
        res.getString(R.string.timeline_fuel_item_liters, formatValue(event.getFuelQuantity())));
    priceView.setText(res.getString(R.string.timeline_fuel_item_price_per_liter_header,
        formatValue(event.getFuelBillAmount())));

    // The listener is replaced on every bind, so a recycled row reports the event from its latest
    // bind, not an earlier one.
    itemView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSafeClick(View v) {
        listener.onInputGainClick(event);
      }
    });
    timeView.setText(TimestampFormatter.formatTimestamp(itemView.getContext(), event.getDate()));
  }
}
