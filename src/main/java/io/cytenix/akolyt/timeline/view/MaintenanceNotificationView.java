/*
 * Row view for one maintenance notification, built from an inflated layout. Its subtitle is a
 * fixed prefix followed by a date text, and the date part is colored orange by bindDueSoon or red
 * by bindOverdue. Each time the view becomes visible, it fades in after a delay.
 */
package io.cytenix.akolyt.timeline.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;

public class MaintenanceNotificationView extends ConstraintLayout {

    private ConstraintLayout subViewContainer;
    private TextView subtitle;

    public MaintenanceNotificationView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // findViewById calls below can find the subtitle and the container.
        inflate(context, R.layout.row_timeline_maintenance_notification, this);
        subtitle = findViewById(R.id.row_notification_subtitle);
        subViewContainer = findViewById(R.id.row_notification_subview_container);
    }

    /**
     * The visibility argument belongs to changedView, which may be an ancestor, so the fade also
     * runs when a parent becomes visible.
     */
    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        // Cancelling first stops an unfinished fade from continuing over the new visibility
        // change.
        animate().cancel();
        super.dispatchVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Alpha is reset to 0 before each fade, so the view starts from invisible and reaches
            // 1 over 320 ms after a 420 ms delay.
            setAlpha(0F);
            animate().alpha(1F).setDuration(320).setStartDelay(420).start();
        }
    }

    public void bindDueSoon() {
        final int color = ContextCompat.getColor(getContext(), R.color.orange);
        final String defaultText = getResources().getString(R.string.timeline_maintenance_notification_control_at) + " ";
        final String dateText = getResources().getString(R.string.timeline_maintenance_notification_date);
        // The span covers only the date text: with a 10-character prefix (11 with the added space)
        // and a 5-character date, it spans indices 11 to 16, end exclusive.
        final SpannableString spanText = new SpannableString(defaultText + dateText);
        spanText.setSpan(new ForegroundColorSpan(color), defaultText.length(), defaultText.length() + dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(spanText);
    }

    public void bindOverdue() {
        final int color = ContextCompat.getColor(getContext(), R.color.red);
        final String defaultText = getResources().getString(R.string.timeline_maintenance_notification_control_at) + " ";
        final String dateText = getResources().getString(R.string.timeline_maintenance_notification_date);
        final SpannableString spanText = new SpannableString(defaultText + dateText);
        spanText.setSpan(new ForegroundColorSpan(color), defaultText.length(), defaultText.length() + dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(spanText);
    }

    /**
     * The holder uses this inner container as the touch target for swipes, while the whole view is
     * what slides and is removed.
     */
    public View getSubViewToAnimate() {
        return subViewContainer;
    }

}
