/*
 * Android PopupWindow view that shows one tooltip bubble at a time and drives a TooltipSequencer.
 * It creates that sequencer with itself as the listener, so the sequencer's tooltips come back
 * through show. For each tooltip, show fills the inflated layout, measures it and asks
 * TooltipAnchors where to place it relative to the anchor registered for its type. It then
 * redisplays the popup there and starts a looping bounce animation. start, stop and
 * rebuildSequences pass straight through to the sequencer, and tapping the confirm button advances
 * it.
 */
package io.cytenix.akolyt.tooltip.sequence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dialog.tooltip.TooltipContent;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;

public class PopupTooltipView implements TooltipListener {

    private View rootView;
    private PopupWindow popup;
    private TooltipAnchors anchors;
    private TooltipViewHolder views;
    private TooltipSequencer sequencer;

    public PopupTooltipView(Context context, TooltipAnchors anchors) {
        this.anchors = anchors;
        // Inflated without a parent, so the layout root's own layout params are not applied and
        // the popup's WRAP_CONTENT size governs instead.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_tooltip, null);
        this.views = new TooltipViewHolder(rootView);
        this.sequencer = TooltipSequencer.create(this, context);
        // Initializing the popup window and setting it focusable true
        this.popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setFocusable(true);
        // advance the sequence when the confirm button is tapped.
        views.confirmButton.setOnClickListener(this::onNextTapped);
        bindSkipListener();
    }

    private void onNextTapped(View view) {
        sequencer.advance();
    }

    private void bindSkipListener() {
        views.confirmButton.setOnClickListener(this::onSkipTapped);
    }

    private void onSkipTapped(View view) {
        sequencer.advance();
    }

    public void rebuildSequences() {
        sequencer.buildSequences();
    }

    @Override
    public void dismiss() {
        this.popup.dismiss();
    }

    @Override
    public void show(TooltipInfo tooltip) {
        showTooltip(tooltip);
        startBounceAnimation();
    }

    private void startBounceAnimation() {
        // Moves the bubble down by 1% of the parent height and back, one second each way,
        // repeating without end; on a 2000 px parent that is a 20 px bob.
        TranslateAnimation transAnima = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.01f);
        transAnima.setDuration(1000);
        transAnima.setRepeatCount(Animation.INFINITE);
        transAnima.setRepeatMode(Animation.REVERSE);
        transAnima.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        rootView.startAnimation(transAnima);
    }

    private void showTooltip(TooltipInfo tooltip) {
        views.bind(tooltip);
        // Measured with UNSPECIFIED before showing so getMeasuredHeight holds the bubble's natural
        // height, which TooltipAnchors needs to place GEARS tooltips above their anchor.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TooltipPosition pos = anchors.getPosition(tooltip.getType(), rootView.getMeasuredHeight());
        // A detached anchor has no window to show against, so the tooltip is skipped and any popup
        // already up stays where it is.
        if (pos.getAnchor().isAttachedToWindow()) {
            // Dismissed first because a PopupWindow that is already showing ignores
            // showAtLocation; this lets consecutive tooltips in a sequence move to new anchors.
            popup.dismiss();
            popup.showAtLocation(pos.getAnchor(), pos.getGravity(), 0, pos.getYOffset());
        }
    }

    public void start() {
        sequencer.start();
    }

    public void stop() {
        sequencer.stop();
    }

    /**
     * Holds the layout's child views, looked up once, and copies one TooltipInfo's content into
     * them.
     */
    private class TooltipViewHolder {

        private View upArrow;
        private TextView titleText;
        private ImageView downArrow;
        private TextView bodyText;
        private TextView confirmText;
        private View confirmButton;
        private View confirmIcon;

        TooltipViewHolder(View view) {
            upArrow = view.findViewById(R.id.tooltip_up_arrow);
            downArrow = (ImageView) view.findViewById(R.id.tooltip_down_arrow);
            titleText = (TextView) view.findViewById(R.id.tooltip_title);
            bodyText = (TextView) view.findViewById(R.id.tooltip_text);
            confirmText = (TextView)view.findViewById(R.id.tooltip_txt_confirm);
            confirmButton = view.findViewById(R.id.tooltip_confirm);
            confirmIcon = view.findViewById(R.id.img_confirm);
        }

        public void bind(TooltipInfo model) {
            TooltipContent content = model.getContent();
            // -1 marks a tooltip without a title
            if (content.getTitle() == -1) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(content.getTitle());
                titleText.setVisibility(View.VISIBLE);
            }
            // A short body, when present, replaces the full body text.
            if (model.getContent().hasShortBody()) {
                bodyText.setText(content.getShortBody());
            } else {
                bodyText.setText(content.getBody());
            }
            confirmText.setText(content.getConfirmText());
            if (content.isConfirmIconVisible()) {
                confirmIcon.setVisibility(View.VISIBLE);
            } else {
                confirmIcon.setVisibility(View.GONE);
            }

            // Arrows are hidden with INVISIBLE rather than GONE so the unused arrow keeps its
            // space and the measured bubble height does not depend on arrow direction.
            if (content.isDownArrow()) {
                upArrow.setVisibility(View.INVISIBLE);
                downArrow.setVisibility(View.VISIBLE);
            } else {
                downArrow.setVisibility(View.INVISIBLE);
                upArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
