/*
 * Click listener for a notification alert panel that swaps the alert icon and shows or hides the
 * details text before the base toggle behaviour runs.
 */
package io.cytenix.akolyt.timeline.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.view.animation.ToggleClickListener;

final class AlertToggleListener extends ToggleClickListener {

    private final ImageView icon;
    private final TextView details;

    AlertToggleListener(View content, View container, View arrow, ImageView icon, TextView details) {
        super(content, container, arrow);
        this.icon = icon;
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        // Visibility is read before super.onClick runs. While the content is GONE, the expanded
        // icon is set and the details become INVISIBLE, which keeps their layout space. Otherwise
        // the collapsed icon is set and the details are shown.
        if (getContent().getVisibility() == View.GONE) {
            icon.setImageResource(R.drawable.ic_timeline_notification_alert_panel_expanded);
            details.setVisibility(View.INVISIBLE);
        } else {
            icon.setImageResource(R.drawable.ic_timeline_notification_alert_panel_collapsed);
            details.setVisibility(View.VISIBLE);
        }
        super.onClick(view);
    }

}
