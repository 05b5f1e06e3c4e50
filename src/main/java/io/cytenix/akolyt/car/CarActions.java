/*
 * Declares the callbacks for user input on the car screen: refresh, diagnostic and tab selection,
 * tooltip item actions, car selection and back or close navigation. CarInfoViewHolder calls
 * onRefresh when its mileage edit view is clicked.
 */
package io.cytenix.akolyt.car;

import android.view.View;

import io.cytenix.akolyt.car.diagnostic.MessageList;
import io.cytenix.akolyt.dialog.tooltip.TooltipCategory;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.tooltip.TooltipView;
import io.cytenix.core.car.ServiceItem;

/*
 * User actions raised by the car screen views
 */
public interface CarActions {

	void onRefresh();

	void onDiagnosticSelected(MessageList messageList);

	void onItemAction(TooltipView tooltipView, TooltipInfo info, View actionView, View clickedView, TooltipView.TooltipClickListener listener);

	void onTabSelected(TooltipCategory category);

	void onCarSelected(ServiceItem item, View view);

	void onBack();

	void onClose();

}
