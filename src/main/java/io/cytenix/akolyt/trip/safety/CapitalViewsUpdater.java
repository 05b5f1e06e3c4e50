/*
 * Picks full, half or empty drawables for three icon views from a capital value, filling them from
 * left to right. The value is scaled by six and truncated to an integer state. Each state from 0
 * up to 6 or more maps to one fixed set of three drawables, so each odd state shows as a half icon
 * on the next view to fill.
 */
package io.cytenix.akolyt.trip.safety;

import android.widget.ImageView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import io.cytenix.akolyt.R;

public final class CapitalViewsUpdater {
    /**
     * Sets all three views on every call, so no earlier image survives. Each view must be
     * non-null, since the checks below throw before any view is changed.
     */
    public final void updateCapitalIcons(double capital, ImageView leftView, ImageView middleView, ImageView rightView) {
        Iterable<Integer> range;
        Intrinsics.checkParameterIsNotNull(leftView, "leftView");
        Intrinsics.checkParameterIsNotNull(middleView, "middleView");
        Intrinsics.checkParameterIsNotNull(rightView, "rightView");
        // Scale the capital into half-icon steps spread over the three views.
        int state = (int) (capital * 6);

        // Any capital of 1.0 or more reaches here: 1.0 * 6 = 6, while 0.99 * 6 = 5.94 truncates to
        // 5.
        if (state > 5) {
            leftView.setImageResource(R.drawable.ic_safety_capital_full);
            middleView.setImageResource(R.drawable.ic_safety_capital_full);
            rightView.setImageResource(R.drawable.ic_safety_capital_full);
        } else {
            // The tests run from the highest state down, and the first one that passes decides the
            // icons.
            range = RangesKt.downTo(5, 5);
            // Each downTo(n, n) range holds only n, so this test is plain equality with state; for
            // example, capital 0.9 gives 5.4, truncated to 5.
            if (CollectionsKt.contains((Iterable) range, state)) {
                leftView.setImageResource(R.drawable.ic_safety_capital_full);
                middleView.setImageResource(R.drawable.ic_safety_capital_full);
                rightView.setImageResource(R.drawable.ic_safety_capital_half);
            } else {
                range = RangesKt.downTo(4, 4);
                if (CollectionsKt.contains((Iterable) range, state)) {
                    leftView.setImageResource(R.drawable.ic_safety_capital_full);
                    middleView.setImageResource(R.drawable.ic_safety_capital_full);
                    rightView.setImageResource(R.drawable.ic_safety_capital_empty);
                } else {
                    // Capital 0.5 gives exactly 3, showing one full icon, one half and one empty.
                    range = RangesKt.downTo(3, 3);
                    if (CollectionsKt.contains((Iterable) range, state)) {
                        leftView.setImageResource(R.drawable.ic_safety_capital_full);
                        middleView.setImageResource(R.drawable.ic_safety_capital_half);
                        rightView.setImageResource(R.drawable.ic_safety_capital_empty);
                    } else {
                        range = RangesKt.downTo(2, 2);
                        if (CollectionsKt.contains((Iterable) range, state)) {
                            leftView.setImageResource(R.drawable.ic_safety_capital_full);
                            middleView.setImageResource(R.drawable.ic_safety_capital_empty);
                            rightView.setImageResource(R.drawable.ic_safety_capital_empty);
                        } else {
                            // State 1 covers capital from 1/6 up to just under 2/6, for example
                            // 0.2 * 6 = 1.2.
                            range = RangesKt.downTo(1, 1);
                            if (CollectionsKt.contains((Iterable) range, state)) {
                                leftView.setImageResource(R.drawable.ic_safety_capital_half);
                                middleView.setImageResource(R.drawable.ic_safety_capital_empty);
                                rightView.setImageResource(R.drawable.ic_safety_capital_empty);
                            } else {
                                // Reached for state 0 or below. That covers capital under 1/6 and
                                // any negative value, since the cast truncates toward zero (-0.1 *
                                // 6 = -0.6 becomes 0), and also NaN, which casts to 0.
                                leftView.setImageResource(R.drawable.ic_safety_capital_empty);
                                middleView.setImageResource(R.drawable.ic_safety_capital_empty);
                                rightView.setImageResource(R.drawable.ic_safety_capital_empty);
                            }
                        }
                    }
                }
            }
        }
    }
}
