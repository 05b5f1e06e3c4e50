/*
 * A tooltip that shows itself in its own PopupWindow. The constructor inflates the tooltip layout
 * into this view and wraps it in a popup. show binds a TooltipInfo's content, wires the confirm
 * button, starts a bobbing animation and places the popup horizontally centered just above the
 * anchor, with the down arrow slid toward the anchor's middle. Confirming dismisses the popup and
 * then reports the tooltip type to the listener; dismiss closes the popup without any callback.
 */
package io.cytenix.akolyt.tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dialog.tooltip.TooltipContent;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;

public final class TooltipView extends RelativeLayout {

    private View upArrow;
    private ImageView downArrow;
    private TextView titleView;
    private TextView textView;
    private TextView confirmTextView;
    private View confirmView;
    private PopupWindow popupWindow;

    public TooltipView(final Context context) {
        super(context);

        inflate(context, R.layout.layout_tooltip, this);
        initViews();

        // Wrap-content lets the popup take the tooltip's own size. With clipping disabled, the
        // popup may extend past the screen edges, and because it is focusable it takes input focus
        // while shown.
        popupWindow = new PopupWindow(this, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        setClickable(false);
    }

    private void initViews() {
        upArrow = findViewById(R.id.tooltip_up_arrow);
        downArrow = (ImageView) findViewById(R.id.tooltip_down_arrow);

        titleView = (TextView) findViewById(R.id.tooltip_title);
        textView = (TextView) findViewById(R.id.tooltip_text);
        confirmTextView = (TextView) findViewById(R.id.tooltip_txt_confirm);
        confirmView = findViewById(R.id.tooltip_confirm);
    }

    private void startArrowAnimation() {
        // Only the Y delta is non-zero: the whole tooltip, not just an arrow, moves down by 1% of
        // its parent's height and back, one second each way, repeating without end.
        Animation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.01f);
        translateAnim.setDuration(1000);
        translateAnim.setRepeatCount(Animation.INFINITE);
        translateAnim.setRepeatMode(Animation.REVERSE);
        translateAnim.setInterpolator(new FastOutSlowInInterpolator());
        startAnimation(translateAnim);
    }

    public void show(TooltipInfo info, View anchor, TooltipClickListener listener) {
        bindContent(info.getContent(), anchor);
        // The lambda captures this call's listener and info, and a later show replaces it.
        confirmView.setOnClickListener(view -> handleConfirm(listener, info, view));
        startArrowAnimation();
        measure(0, 0);
        requestLayout();
        int yOffset = calculateYOffset(anchor);
        // x stays 0 because CENTER_HORIZONTAL already centers the popup, and y is measured from
        // the top of the window.
        popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    private void handleConfirm(TooltipClickListener listener, TooltipInfo info, View view) {
        // The popup is dismissed before the callback runs, so the listener sees the tooltip
        // already closed.
        popupWindow.dismiss();
        listener.onClick(info.getType());
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void bindContent(TooltipContent content, View anchor) {
        if (content.hasTitle()) {
            titleView.setText(content.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a missing title takes no height and the y offset
            // computed later shrinks to match.
            titleView.setVisibility(View.GONE);
        }
        textView.setText(content.getText());
        confirmTextView.setText(content.getConfirmText());

        if (content.isArrowDown()) {
            upArrow.setVisibility(GONE);
            downArrow.setVisibility(VISIBLE);
        } else {
            downArrow.setVisibility(GONE);
            upArrow.setVisibility(VISIBLE);
        }

        /*
         * Calculate the arrow position according to the anchor placement
         */
        measure(0, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup is centered horizontally in the window, so its left edge is subtracted.
        int popupLeft = (anchor.getRootView().getWidth() - getMeasuredWidth()) / 2;
        // Example: an anchor at x 100 that is 80 wide, with a 24-wide arrow, in a tooltip whose
        // left edge is at 20, gives 100 - 20 - 24 + 40 = 96.
        int xOffset = location[0] - popupLeft - downArrow.getMeasuredWidth() + anchor.getMeasuredWidth()/2;
        ((LayoutParams) downArrow.getLayoutParams()).setMarginStart(0);
        // The start margin is zeroed just before this call, so the translation is measured from
        // the layout's left edge. It animates over 130 ms from the arrow's current translation.
        downArrow.animate().translationX(xOffset).setDuration(130).start();

        invalidate();
    }

    private int calculateYOffset(View anchor) {
        // Measuring with 0, 0 gives UNSPECIFIED specs, so the tooltip reports its natural height
        // even before the popup lays it out. bindContent must run first so that this height
        // includes the title and text.
        measure(0, 0);
        requestLayout();

        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // Example: an anchor whose top is at y 600 in the window and a tooltip 200 tall give 400,
        // so the popup's bottom edge meets the anchor's top.
        return anchorLocation[1] - getMeasuredHeight();
    }

    public interface TooltipClickListener {
        void onClick(TooltipType tooltipType);
    }
}
