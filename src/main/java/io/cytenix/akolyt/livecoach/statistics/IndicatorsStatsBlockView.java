/*
 * Card view that inflates the indicators-statistics layout into itself when built from XML with an
 * AttributeSet; the context-only constructor leaves the card empty.
 */
package io.cytenix.akolyt.livecoach.statistics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;

public class IndicatorsStatsBlockView extends CardView {
    public IndicatorsStatsBlockView(Context context) {
        super(context);
    }

    public IndicatorsStatsBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorsStatsBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_indicators_stats, this);
    }

}
