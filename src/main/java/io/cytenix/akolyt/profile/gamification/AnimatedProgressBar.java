/*
 * Draws a circular gauge as two stroked arcs: a full background ring and a progress arc on top of
 * it. The progress arc can be animated from zero up to a target sweep. Constructor attributes set
 * the colours, the stroke width, an optional gap at the top and the colour mode. onDraw recomputes
 * the arc bounds, the gap angles and, in score mode, the progress colour on every frame. animateTo
 * and animateToValue start a ValueAnimator whose updates write animatedSweep and invalidate, and
 * drawProgress draws the smaller of animatedSweep and the target sweep.
 */
package io.cytenix.akolyt.profile.gamification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.AppStyleables;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.ScoreColor;

public class AnimatedProgressBar extends View {
    private int progressValue;
    private int backgroundColor = Color.parseColor("#dadada");
    private int progressColor;
    /**
     * Full sweep of the background ring in degrees. onDraw shrinks it when a gap is set, and that
     * also scales every value toSweep returns.
     */
    private int sweepAngle = 360;
    /**
     * Canvas arcs measure angles clockwise from three o'clock, so 270 starts the arc at twelve
     * o'clock.
     */
    private int startAngle = 270;
    /**
     * Not the animation length: toSweep divides by it, so 1000 makes progress per mille of the
     * ring and 100 makes it a percentage. It must not be zero, or the integer division there
     * throws ArithmeticException.
     */
    private int duration = 1000;
    /**
     * Sweep in degrees currently drawn for the progress arc, raised frame by frame by the
     * animator.
     */
    private int animatedSweep = 0;
    /**
     * Compared against a string resource. When they match, the progress colour follows the score
     * and a near-zero value is drawn as a dot.
     */
    private String colorMode = "normal";

    private float strokeWidth = 1;
    private float gapWidth = 0;

    private RectF arcBounds;
    private ValueAnimator animator = null;
    /**
     * Set from the overlapAnimation argument. While it is true, a request for the unchanged
     * progress value is ignored even after the animator ends.
     */
    private boolean animated;

    public AnimatedProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet == null) {
            return;
        }

        // Attribute indexes 0 to 5 read below are gap width, background colour, progress colour,
        // stroke width, duration and colour mode.
        TypedArray ta =
                context.obtainStyledAttributes(
                        attributeSet, AppStyleables.MapViewPlaceHolderStyleables.ProgressBar, 0, 0);

        // In the layout editor a fixed grey replaces the theme colour resource; the attribute at
        // index 2 can still override either value.
        progressColor =
                isInEditMode()
                        ? Color.parseColor("#dadada")
                        : ContextCompat.getColor(getContext(), R.color.primary);
        backgroundColor = Color.parseColor("#dadada");

        backgroundColor =
                ta.getColor(1, backgroundColor);
        progressColor =
                ta.getColor(2, progressColor);
        strokeWidth =
                ta.getDimension(
                        3, getContext().getResources().getDimensionPixelSize(R.dimen.progress_bar_circle_default_width));
        duration = ta.getInt(4, 1000);
        gapWidth = ta.getDimension(0, 0);

        String color = ta.getString(5);
        if (!TextUtils.isEmpty(color)) {
            colorMode = color;
        }

        // The TypedArray must be recycled once every attribute is read; ta is not used after this.
        ta.recycle();

        init();
    }

    public AnimatedProgressBar(Context context) {
        super(context);
        init();
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcBounds = new RectF();

        progressValue = 0;
        animatedSweep = 1;
    }

    private Paint createPaint(int color, float width) {
        Paint paint = new Paint();
        paint.setColor(color);
        // The stroke is 10% wider than the configured width, so it reaches 0.55 of that width on
        // each side of the arc path.
        paint.setStrokeWidth(1.1f * width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setShader(null);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each padding grows by two thirds of the stroke width, which is more than the 0.55 the
        // widened stroke extends past the path, so the ring is not clipped at the view edges.
        float paddingLeft = insetFor(getPaddingLeft());
        float paddingRight = insetFor(getPaddingRight());
        float paddingTop = insetFor(getPaddingTop());
        float paddingBottom = insetFor(getPaddingBottom());

        float width = getWidth() - (paddingLeft + paddingRight);
        float height = getHeight() - (paddingTop + paddingBottom);

        // The radius is half the larger side. Example: width 200 and height 100 give radius 100,
        // widthOffset 0 and heightOffset -50, so the bounds reach 50 px past the top and bottom of
        // the content area.
        float circleRadius = width > height ? (width / 2f) : height / 2f;

        float widthOffset = ((width / 2f) - circleRadius);
        float heightOffset = ((height / 2f) - circleRadius);

        arcBounds.set(
                paddingLeft + widthOffset, paddingTop + heightOffset, paddingLeft + widthOffset + 2f * circleRadius, paddingTop + heightOffset + 2f * circleRadius
        );

        // The gap is a chord of gapWidth centred at the top, and its half-angle is atan2(gapWidth
        // / 2, radius). Example: gapWidth 20 with radius 100 gives about 5.71 degrees, so the ring
        // starts at 275 and sweeps 349. Because sweepAngle shrinks, toSweep also maps full
        // progress onto the shorter ring.
        if (gapWidth > 0) {
            double gapAngle = Math.toDegrees(Math.atan2(gapWidth / 2.0f, circleRadius));
            startAngle = 270 + (int) gapAngle;
            sweepAngle = 360 - (int) (gapAngle * 2.0);
        }

        // In score mode the colour is recomputed from progressValue divided by ten on each draw,
        // so 85 becomes a score of 8.5 and a new value takes its colour on the next frame.
        if (colorMode.equals(getResources().getString(R.string.map_color_progress))) {
            progressColor = isInEditMode()
                    ? Color.parseColor("#dadada")
                    : ScoreColor.colorForScore(progressValue/10f, getContext());
        }

        // The background is drawn first so the progress arc paints over it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so at 480 dpi 1 dp becomes 3 px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Draw the progress based on animatedSweep's value
     *
     * @param canvas Canvas
     */
    private void drawProgress(Canvas canvas) {
        Paint paint = createPaint(progressColor, strokeWidth);
        // In score mode a target of at most one degree is drawn as a 2-degree dot centred on the
        // start and 1 dp wider than the stroke, so a zero score still shows its colour. Otherwise
        // the arc is the smaller of animatedSweep and the target sweep, which caps the animation
        // at the target.
        if(toSweep(progressValue) <= 1 && colorMode.equals(getResources().getString(R.string.map_color_progress)))  {
            paint.setStrokeWidth(strokeWidth + dpToPx(1, getContext()));
            canvas.drawArc(arcBounds, startAngle - 1, 2f, false, paint);
        } else if(toSweep(progressValue) >= animatedSweep) {
            canvas.drawArc(arcBounds, startAngle, animatedSweep, false, paint);
        } else {
            canvas.drawArc(arcBounds, startAngle, toSweep(progressValue), false, paint);
        }
    }

    /**
     * Draw the background of the progress bar
     *
     * @param canvas Canvas
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = createPaint(backgroundColor, strokeWidth);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    private float insetFor(int originalInset) {
        return originalInset + strokeWidth * 0.66666666666f;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void animateTo(int progress, int duration, boolean overlapAnimation) {
        startAnimation(progress, duration, overlapAnimation);
    }

    private void startAnimation(int toProgress, int duration, boolean overlapAnimation) {
        // A repeat request for the current value is dropped only while an animator is still
        // referenced or the overlap flag is set. animateToValue always passes progressValue, so it
        // restarts only after the animator has ended with the flag clear.
        if (animator != null || animated) {
            if (progressValue == toProgress) {
                return;
            }
        }

        // Drops the visible arc to 3 degrees so the new animation grows from near zero.
        resetSweep();
        this.animated = overlapAnimation;

        int sweep = toSweep(toProgress);
        // progressValue is stored before the animator starts, so drawProgress caps the growing arc
        // at the new target from the first frame.
        this.progressValue = toProgress;

        // Cancelling the old animator stops its updates from writing animatedSweep alongside the
        // new one.
        if (animator != null) {
            animator.cancel();
        }
        // Animates degrees, not progress. The 490 ms start delay keeps the reset 3-degree arc on
        // screen first.
        animator = ValueAnimator.ofInt(0, sweep);
        animator.setDuration(duration);
        animator.setStartDelay(490);
        animator.addUpdateListener(this::onAnimationUpdate);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears the field only if this animator is still the current one, so an old
                // animator that ends after being replaced does not drop the reference to the new
                // one.
                if (AnimatedProgressBar.this.animator == animator) {
                    AnimatedProgressBar.this.animator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }

    /**
     * Called when the animated sweep angle changes
     *
     * @param animation ValueAnimator
     */
    private void onAnimationUpdate(final ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        // Values of 0, as at the very start, are skipped, so the 3-degree arc from resetSweep
        // stays until the first positive frame.
        if (animatedValue > 0) {
            setAnimatedSweep(animatedValue);
        }
    }

    private int toSweep(int progress) {
        // Integer arithmetic that multiplies before dividing. Progress 50 with sweepAngle 360 and
        // duration 1000 gives 18000 / 1000 = 18 degrees; with duration 100 it gives 180.
        return progress * sweepAngle / duration;
    }

    /**
     * Set the angle of the sweep
     *
     * @param sweepValue Animated value
     */
    private void setAnimatedSweep(Integer sweepValue) {
        this.animatedSweep = sweepValue;
        invalidate();
    }

    /**
     * Jumps straight to the new sweep without animating. A running animator's later frames can
     * still overwrite animatedSweep.
     */
    public void setProgressValue(int value) {
        this.progressValue = value;
        this.animatedSweep = toSweep(value);
        invalidate();
    }

    public int getValue() {
        return progressValue;
    }

    /**
     * Starts a 425 ms animation only when the drawn sweep differs from the target, for example
     * after resetSweep.
     */
    public void animateToValue() {
        if (isOutOfSync()) {
            animateTo(progressValue, 425, false);
        }
    }

    /**
     * Three degrees is the starting arc of each animation. It also invalidates, so the short arc
     * shows at once.
     */
    public void resetSweep() {
        animatedSweep = 3;
        invalidate();
    }

    private boolean isOutOfSync() {
        return animatedSweep != toSweep(progressValue);
    }

    /**
     * Takes a colour resource id, not a colour value. There is no invalidate, so the change shows
     * on the next draw.
     */
    public void setBackgroundShadowColor(int color) {
        backgroundColor = ContextCompat.getColor(getContext(), color);
    }
}
