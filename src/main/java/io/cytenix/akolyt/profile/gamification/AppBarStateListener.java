/*
 * Turns AppBarLayout offsets into three states and calls onStateChanged only on entering EXPANDED
 * or COLLAPSED.
 */
package io.cytenix.akolyt.profile.gamification;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State { EXPANDED, COLLAPSED, IDLE }

    private State state = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Example with a scroll range of 200: offsets down to -100 count as expanded, -200 or
        // beyond as collapsed, and anything between as idle.
        if (Math.abs(i) <= appBarLayout.getTotalScrollRange() / 2) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            // IDLE is set silently, so re-entering either end fires onStateChanged again.
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
