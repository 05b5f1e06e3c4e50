/*
 * Custom view that draws a horizontal efficiency bar whose filled part animates toward a value
 * between 0 and 1. setAnimValue clamps the value, keeps a 0–100 copy for colouring and runs an
 * animator that updates displayedValue and invalidates. onDraw then splits the width at
 * displayedValue times the width cached in onSizeChanged.
 */
package io.cytenix.akolyt.livecoach.statistics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.AppStyleables;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.MathUtils;
import io.cytenix.akolyt.m.ScoreColor;

public class HorizontalIndicatorEfficiencyBar extends View {
    private Paint trackPaint;
    private Paint fillPaint;

    private int barColor;
    private int mode;
    private RectF trackRect;
    private RectF fillRect;
    private int viewWidth;
    private int viewHeight;
    private float targetValue;
    private float displayedValue;

    private float percentValue;

    private ValueAnimator valueAnimator;

    public HorizontalIndicatorEfficiencyBar(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Reads the bar colour at attribute index 0, defaulting to primary_dark, and the mode at index
     * 1; the other constructors leave both at zero. Paints are created after the read because the
     * track paint takes barColor.
     */
    public HorizontalIndicatorEfficiencyBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                AppStyleables.MapViewPlaceHolderStyleables.CustomCytenixGauge
                , 0,
                0);

        mode = a.getInt(1, 0);
        barColor = ContextCompat.getColor(getContext(), R.color.primary_dark);
        barColor = a.getColor(0, barColor);

        a.recycle();

        initPaints();
    }

    public HorizontalIndicatorEfficiencyBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private void initPaints() {
        trackPaint = createPaint(barColor);
        trackPaint.setStrokeWidth(3);
        fillPaint = createPaint(ContextCompat.getColor(getContext(), R.color.intercom_composer_white));
        fillPaint.setStrokeWidth(10);
        trackRect = new RectF();
        fillRect = new RectF();


    }

    /**
     * Equal values return early, so a first call with 0 changes nothing. A running animation is
     * ended first, which jumps displayedValue to its old target, and the new 200 ms animation
     * starts from there. percentValue changes at once, so the colour switches immediately while
     * the width eases.
     */
    public void setAnimValue(float value) {
        value = MathUtils.clamp(0, 1, value);
        if (targetValue == value) {
            return;
        }
        targetValue = value;
        percentValue = targetValue * 100;
        if (valueAnimator != null) {
            valueAnimator.end();
        }
        valueAnimator = ValueAnimator.ofFloat(displayedValue, targetValue);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                displayedValue = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is divided by five in integer arithmetic, so the track is inset by a fifth
        // top and bottom while the fill's top works out to zero. For a height of 50 the track
        // spans 10 to 40 and the fill 0 to 50, and the track begins where the fill ends.
        float fillWidth = displayedValue * viewWidth;
        trackRect.set(fillWidth, viewHeight / 5, viewWidth, viewHeight - (viewHeight / 5));
        fillRect.set(0, ((viewHeight / 5) - (viewHeight - (viewHeight - (viewHeight / 5)))), fillWidth, viewHeight);

        fillPaint.setColor(getBarColor(mode,percentValue));

        canvas.drawRoundRect(trackRect, 3f, 3f, trackPaint);
        canvas.drawRoundRect(fillRect, 3f, 3f, fillPaint);
    }

    // Mode 1 uses a fixed colour; otherwise the colour follows the score.
    private int getBarColor(int m, float value) {
        if (m == 1) {
            return ContextCompat.getColor(getContext(), R.color.secondary);
        }
        return ScoreColor.colorForScore(value, getContext());
    }

}
