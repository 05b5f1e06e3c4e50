package io.cytenix.akolyt.livecoach.reward;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.ViewOffsetHelper;

/**
 * Manages the reward visual including arrow and hint.
 */
public class RewardView {

    /**
     * Used by rewards to look up their anchor views.
     */
    private final View rootView;

    private final FrameLayout rewardContainer;
    private final View rewardView;
    private final TextView pointsText;
    private final View arrowBottom;
    private final View arrowTop;
    private final FrameLayout.LayoutParams layoutParams;

    public RewardView(View rootView) {
        this.rootView = rootView;

        this.rewardContainer = rootView.findViewById(R.id.reward_container);
        // Hidden until the first showBelow or showAbove.
        rewardContainer.setVisibility(View.GONE);

        this.rewardView = rootView.findViewById(R.id.reward_view);

        this.pointsText = rootView.findViewById(R.id.reward_points_number);
        this.arrowBottom = rootView.findViewById(R.id.reward_arrow_bottom);
        this.arrowTop = rootView.findViewById(R.id.reward_arrow_top);

        // Margins on these params place the reward within the container, so one instance is reused
        // for every placement.
        this.layoutParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardView.setLayoutParams(layoutParams);
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * Shows the reward with the bottom arrow pointing at the top edge of the anchor view.
     */
    public void showBelow(View anchorView, int offsetY) {
        positionReward(anchorView, true, offsetY);
    }

    /**
     * Shows the reward with the top arrow pointing at the bottom edge of the anchor view.
     */
    public void showAbove(View anchorView, int offsetY) {
        positionReward(anchorView, false, offsetY);
    }

    /**
     * Hides the reward, removing the arrow and the hint.
     */
    public void hide() {
        // Hides the whole container, arrows included. The points text stays as it was.
        rewardContainer.setVisibility(View.GONE);
    }


    // ---------------------------------------------------
    // Internal Methods
    // ---------------------------------------------------

    /**
     * Does the placement of the reward and its arrow.
     *
     * @param arrowDown  whether the bottom arrow is shown instead of the top arrow
     * @param yOffset    an additional vertical offset for the reward
     */
    private void positionReward(View anchorView, boolean arrowDown, int yOffset) {
        // Exactly one arrow is visible at a time.
        arrowBottom.setVisibility(arrowDown ? View.VISIBLE : View.GONE);
        arrowTop.setVisibility(!arrowDown ? View.VISIBLE : View.GONE);

        // the point on the anchor view the arrow points at
        Point anchorPoint = new Point(anchorView.getWidth() / 2,
                                      arrowDown ? 0 : anchorView.getHeight());
        // Anchor coordinates are converted to the container, whose top-left the margins are
        // measured from.
        Point rewardPoint = ViewOffsetHelper.convertPointToAncestor(anchorPoint, anchorView, rewardContainer);

        // Centres the reward horizontally on the anchor point. With the bottom arrow, it also sits
        // its full height above the point. Example: a 100x40 reward and point (200, 300) give
        // margins (150, 260).
        Point rewardOffset = new Point(-rewardView.getMeasuredWidth() / 2,
                                            arrowDown ? -rewardView.getMeasuredHeight() : 0);

        // Needs the measured size from setPoints. Before any measure the sizes are 0 and the
        // reward's corner lands on the point.
        layoutParams.setMargins(rewardPoint.x + rewardOffset.x, rewardPoint.y + rewardOffset.y + yOffset, 0, 0);
        rewardView.requestLayout();

        // Shown only after the margins are set.
        rewardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the number of points to show in the hint.
     */
    public void setPoints(int points) {
        String text = String.valueOf(points);
        // The text always has a leading plus sign, so -5 shows as "+-5".
        pointsText.setText("+" + text);

        // Measure so the size is known when positioning the reward.
        rewardView.measure(0, 0);
    }

}
