/*
 * Holds one placement from TooltipAnchors: the anchor view the popup is shown against, a Gravity
 * constant and the vertical pixel offset passed to showAtLocation.
 */
package io.cytenix.akolyt.tooltip.sequence;

import android.view.View;

public class TooltipPosition {

    private int yOffset;
    private int gravity;
    private View anchor;

    public TooltipPosition(View anchor, int gravity, int yOffset) {
        this.anchor = anchor;
        this.gravity = gravity;
        this.yOffset = yOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getGravity() {
        return gravity;
    }

    public View getAnchor() {
        return anchor;
    }
}
