/*
 * View holder for the maintenance notification row. It fills its row with two notification views,
 * one due soon and one overdue, and registers each with a shared swipe helper so it can be dragged
 * away. Clicking the main container toggles the alert panel through AlertToggleListener, which
 * updates the arrow, icon and count text.
 */
package io.cytenix.akolyt.timeline.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.timeline.TimelineAdapter;
import io.cytenix.akolyt.timeline.holder.TimelineViewHolder;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.akolyt.m.UiHelper;

public class MaintenanceNotificationViewHolder extends TimelineViewHolder implements SwipeDismissHelper.SwipeListener {

    private final SwipeDismissHelper swipeHelper;
    private final AlertToggleListener alertToggle;
    private LinearLayout row;
    private Space spacer;
    private ImageView alertIcon;
    private TextView alertText;
    private ImageView arrow;

    public MaintenanceNotificationViewHolder(View itemView) {
        super(ItemType.MAINTENANCE_NOTIFICATION, itemView);
        row = itemView.findViewById(R.id.timeline_item_notification_row);
        alertIcon = itemView.findViewById(R.id.notification_container_alert_icon);
        alertText = itemView.findViewById(R.id.notification_container_alert_txt);
        arrow = itemView.findViewById(R.id.notification_container_arrow);
        // Only the main container toggles the panel. The notification views inside the row get
        // their touches from the swipe helper.
        itemView.findViewById(R.id.notification_container_main).setOnClickListener(v -> onContainerClicked(v));
        // The row is the content that gets toggled, and the whole item view is the container.
        alertToggle = new AlertToggleListener(row, itemView, arrow, alertIcon, alertText);
        // The row is the drag container, so a dismissed notification is removed from the row.
        swipeHelper = new SwipeDismissHelper(this, row);
    }

    private void onContainerClicked(View view) {
        toggleAlert();
    }

    @Override
    public void onTapped(View view) {
        // Do nothing
    }

    @Override
    public void onDismissed() {
        // Do nothing
    }

    @Override
    public void bind(TimelineItem item, TimelineAdapter.Listener listener) {
        // Bind ignores the item and the listener. It rebuilds the row from scratch, and clearing
        // the row first keeps repeated binds of a recycled holder from stacking views.
        row.removeAllViews();
        final MaintenanceNotificationView dueSoon = new MaintenanceNotificationView(itemView.getContext());
        dueSoon.bindDueSoon();
        // Each call replaces the row's drag listener, so the drag math uses the notification set
        // up last.
        swipeHelper.setupSwipe(dueSoon, dueSoon.getSubViewToAnimate());
        row.addView(dueSoon);
        final MaintenanceNotificationView overdue = new MaintenanceNotificationView(itemView.getContext());
        overdue.bindOverdue();
        swipeHelper.setupSwipe(overdue, overdue.getSubViewToAnimate());
        row.addView(overdue);
        spacer = new Space(itemView.getContext());
        // The spacer keeps 24 dp below the notifications.
        spacer.setMinimumHeight((int) UiHelper.dpToPx(itemView.getContext(), 24));
        row.addView(spacer);
        // The count shown is a literal 2, the same as the two notification views added above.
        alertText.setText(String.valueOf(2));
    }

    private void toggleAlert() {
        alertToggle.onClick(arrow);
    }

}
