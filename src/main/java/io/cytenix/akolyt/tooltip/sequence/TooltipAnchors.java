/*
 * Maps each tooltip type to the view it should point at and turns that view's on-screen location
 * into a TooltipPosition for PopupWindow.showAtLocation. Anchors are registered up front through
 * the chainable register. getPosition then chooses gravity and a y offset per type, placing the
 * bubble below the anchor, above it, or above the bottom navigation and system navigation bar.
 */
package io.cytenix.akolyt.tooltip.sequence;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;

import java.util.HashMap;
import java.util.Map;

public class TooltipAnchors {

    private Map<TooltipType, View> anchorViews;

    public static TooltipAnchors create() {
        return new TooltipAnchors();
    }

    TooltipAnchors() {
        anchorViews = new HashMap<>();
    }

    public TooltipAnchors register(TooltipType type, View view) {
        anchorViews.put(type, view);
        return this;
    }

    /**
     * Every type listed in the switch reads its anchor, so that anchor must be registered first.
     * Types not listed, such as SPEED, get CENTER gravity with offset 0 and use the anchor only to
     * show against.
     */
    public TooltipPosition getPosition(TooltipType type, int bubbleHeight) {
        View anchor = anchorViews.get(type);


        int offset = 0;
        int gravity = Gravity.TOP;

        switch (type) {
            case ON_BOARDING_COACH:
                Context context = anchor.getContext();
                offset += context.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height) + getNavigationBarInset(anchor);
                // With BOTTOM gravity the offset counts up from the bottom edge, so a 56 px bottom
                // navigation plus a 48 px system bar lifts the bubble 104 px.
                gravity = Gravity.BOTTOM;
                break;
            case ON_BOARDING_LAST:
                offset += getBottomY(anchor);
                break;
            case ON_BOARDING_GAUGE:
                offset += getBottomY(anchor);
                break;
            case FREE_RIDE:
                offset += getBottomY(anchor);
                break;
            case GEARS:
                int[] coords = new int[2];
                anchor.getLocationOnScreen(coords);
                // Puts the bubble's bottom on the anchor's top: an anchor at y 800 with a 200 px
                // bubble gives offset 600.
                offset += (coords[1] - bubbleHeight);
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        return new TooltipPosition(anchor, gravity, offset);
    }

    /**
     * Screen y of the anchor's bottom edge, e.g. top 300 plus height 120 gives 420, so TOP-gravity
     * bubbles start just under the anchor.
     */
    private int getBottomY(View anchor) {
        int[] coords = new int[2];
        anchor.getLocationOnScreen(coords);
        return coords[1] + anchor.getHeight();
    }

    private int getNavigationBarInset(View anchor) {
        Resources resources = anchor.getContext().getResources();

        if (hasNavigationBar(resources)) {
            return getNavigationBarHeight(resources);
        }
        return 0;
    }

    private static boolean hasNavigationBar(Resources resources) {
        // getIdentifier returns 0 when the platform defines no such resource, which counts here as
        // no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static int getNavigationBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
