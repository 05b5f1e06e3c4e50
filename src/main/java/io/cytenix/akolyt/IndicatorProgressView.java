package io.cytenix.akolyt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar showing a share in percent (0 to 100) of a trip.
 */
public class IndicatorProgressView extends ProgressBar {

    public IndicatorProgressView(Context context) {
        this(context, null);
    }

    public IndicatorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** Values outside 0 to 100 are shown as 0 or 100. */
    public void setProgress(float percent) {
        setProgress(Math.round(Math.max(0f, Math.min(100f, percent))));
    }
}
