/*
 * Card view that inflates the driving-statistics layout into itself when built from XML through
 * the constructors taking an AttributeSet; the context-only constructor leaves the card empty.
 */
package io.cytenix.akolyt.livecoach.statistics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;

public class DrivingStatsBlockView extends CardView {
    public DrivingStatsBlockView(Context context) {
        super(context);
    }

    public DrivingStatsBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrivingStatsBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_driving_stats, this);
    }

}
