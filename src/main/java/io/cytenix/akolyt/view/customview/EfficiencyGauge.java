/*
 * Draws a circular gauge: a background bitmap, a status bitmap picked from the tilt (or a lock
 * when the indicator is off), a ring of 42 rounded ticks colored up to the current value, and a
 * fixed "90%" label. setValue animates currentValue from its previous value toward a clamped
 * target and redraws on each frame; setTilt and setHighlighted only store state and redraw.
 * onSizeChanged recenters the gauge, sets the radius, rescales every drawn bitmap from its decoded
 * source and sizes the linked GravityBall, whose motion moveBall forwards. setGravityBallView must
 * come before setIndicatorState or moveBall.
 */
package io.cytenix.akolyt.view.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.ElapsedTimer;
import io.cytenix.akolyt.m.MathUtils;
import io.cytenix.akolyt.m.ScoreColor;
import io.cytenix.akolyt.m.UiHelper;

@SuppressWarnings("WeakerAccess")
public class EfficiencyGauge
        extends View {
    /**
     * Value the sweep ends at, as a fraction; setValue never lets it below 0.03, and initView
     * starts it at 0.03.
     */
    private float targetValue = 0.0f;
    /**
     * Value drawn now; the animator moves it from previousValue to targetValue. It starts at 0, so
     * ticks stay uncolored until setValue gets a value other than 0.03 after clamping.
     */
    private float currentValue;
    /**
     * Start point of the running sweep, taken from currentValue when setValue accepts a new
     * target.
     */
    private float previousValue;
    /**
     * Half the smaller view side after layout; before onSizeChanged it holds half the smaller side
     * of the decoded alert bitmap.
     */
    private float radius;
    /**
     * 30 dp gap between the outer radius and the inner end of each tick, also taken off each side
     * of the bitmap area.
     */
    private float innerPadding;
    /**
     * Fixed at 37: tick index tickCount-1 (36) positions the label, and indices from 36 up are
     * drawn beveled when not highlighted, while drawTicks draws 42 ticks.
     */
    private int   tickCount;
    private int primaryColor;

    /**
     * Width of the measured text "90%"
     */
    private int    textWidth;
    private Paint  fillPaint;
    private Paint  textPaint;
    private Paint  greenPaint;
    private Paint  primaryPaint;

    private       float tilt;
    /**
     * Widths, in pixels, of the two rims drawn around a beveled tick: 1 dp and 2 dp.
     */
    private       float strokeWidth;
    private       float strokeWidthOuter;
    /**
     * Gives startAnimation the time value that, together with the 1000 ms cap, sets the sweep
     * duration.
     */
    private final ElapsedTimer            clock = new ElapsedTimer();
    private       Point                   center;
    /**
     * The unprefixed bitmaps are the decoded sources. The outer*, inner* and ballBitmap fields are
     * the ones drawn: they first alias the sources and are then replaced by scaled copies in
     * rescaleBitmaps.
     */
    private       Bitmap                  alertBitmap;
    private       Bitmap                  outerAlertBitmap;
    private       Bitmap                  freerideAlertBitmap;
    private       Bitmap                  outerFreerideAlertBitmap;
    private       Bitmap                  warningBitmap;
    private       Bitmap                  innerWarningBitmap;
    private       Bitmap                  goodBitmap;
    private       Bitmap                  innerGoodBitmap;
    private       Bitmap                  freerideBitmap;
    private       Bitmap                  innerFreerideBitmap;
    private       Bitmap                  ballBitmap;
    private       Bitmap                  ballSourceBitmap;
    private       Bitmap                  lockBitmap;
    /**
     * Separate view that draws the moving ball; it is set from outside and never created here.
     */
    private       GravityBall             gravityBall;
    private       Paint                   bitmapPaint;
    private       Paint                   ringPaint;
    /**
     * Switches the status bitmaps to the freeride set and the tick color to accentColor, and draws
     * every tick plain.
     */
    private       boolean                 highlighted;
    /**
     * When false, the lock bitmap replaces the status bitmap.
     */
    private       boolean                 indicatorVisible;
    /**
     * When false, no status bitmap is drawn and no tick is colored.
     */
    private       boolean                 gaugeEnabled;
    private       int                     greenColor;
    private       int                     accentColor;
    /**
     * The sweep in progress, ended before a new one starts.
     */
    private ValueAnimator sweepAnimator;
    private final AnimatorCallbacks animatorCallbacks = new AnimatorCallbacks();

    public EfficiencyGauge(final Context context) {
        super(context);
        initView();
    }

    public EfficiencyGauge(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EfficiencyGauge(final Context context,
                           final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Controls whether to show good/warning/alert statuses inside main gauge circle.
     * <p>Displays empty circle if <i>enabled</i> is false.</p>
     */
    public void setMainGaugeEnabled(final boolean enabled) {
        this.gaugeEnabled = enabled;
        invalidate();
    }

    public void setIndicatorState(final boolean enabled) {
        this.indicatorVisible = enabled;
        // gravityBall must already be set through setGravityBallView; this also hides or shows the
        // ball view itself.
        gravityBall.setVisibility(enabled ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void initView() {
        // Starts disabled, so the gauge shows no status and no colored ticks until
        // setMainGaugeEnabled(true).
        gaugeEnabled = false;
        final int textColor;
        // In the layout editor preview the three colors are parsed literals; otherwise they come
        // from color resources.
        if (isInEditMode()) {
            textColor = Color.parseColor("#ffffff");
            primaryColor = Color.parseColor("#d8dcdd");
            greenColor = Color.parseColor("#43AF65");
        } else {
            final Context ctx = getContext();
            textColor = ContextCompat.getColor(ctx, R.color.light_primary_text);
            primaryColor = ContextCompat.getColor(ctx, R.color.primary_dark);
            greenColor = ContextCompat.getColor(ctx, R.color.green);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(primaryColor);
        fillPaint.setAntiAlias(true);
        final Paint textPaint1 = new Paint();
        textPaint1.setColor(textColor);
        textPaint1.setStyle(Paint.Style.FILL);
        textPaint1.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(greenColor);

        primaryPaint = new Paint();
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setAntiAlias(true);
        primaryPaint.setColor(primaryColor);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(greenColor);
        textPaint.setTextSize(UiHelper.dpToPx(getContext(),
                                              12f));
        textPaint.setFakeBoldText(true);
        accentColor = ContextCompat.getColor(getContext(),
                                             R.color.secondary);

        // Measured once with the bold 12 dp text paint; drawLabel shifts the label left by this
        // width.
        final Rect textBounds = new Rect();
        final String maxText = "90%";
        textPaint.getTextBounds(maxText, 0, maxText.length(), textBounds);
        textWidth = textBounds.width();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#AEAEAE"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        // Until the first size change the drawn bitmaps are the unscaled sources, so onDraw has
        // something to draw before layout.
        loadBitmaps();
        outerFreerideAlertBitmap = freerideAlertBitmap;
        outerAlertBitmap = alertBitmap;
        innerWarningBitmap = warningBitmap;
        innerGoodBitmap = goodBitmap;
        innerFreerideBitmap = freerideBitmap;
        ballBitmap = ballSourceBitmap;

        tickCount = 37;

        radius = 0;
        radius = Math.min(alertBitmap.getWidth() / 2,
                          alertBitmap.getHeight() / 2);
        center = new Point();

        strokeWidth = UiHelper.dpToPx(getContext(),
                                      1f);
        strokeWidthOuter = 2 * strokeWidth;

        innerPadding = UiHelper.dpToPx(getContext(),
                                       30);
        // Matches the floor in setValue, so a first setValue of 0 or 0.03 starts no animation.
        targetValue = 0.03f;
    }

    private void loadBitmaps() {
        alertBitmap = BitmapFactory.decodeResource(getResources(),
                                                   R.drawable.coach_circle_alert);
        warningBitmap = BitmapFactory.decodeResource(getResources(),
                                                     R.drawable.coach_circle_warning);
        goodBitmap = BitmapFactory.decodeResource(getResources(),
                                                  R.drawable.coach_circle_good);
        freerideBitmap = BitmapFactory.decodeResource(getResources(),
                                                      R.drawable.coach_circle_good_freeride);
        freerideAlertBitmap = BitmapFactory.decodeResource(getResources(),
                                                           R.drawable.coach_circle_alert_freeride);
        lockBitmap = BitmapFactory.decodeResource(getResources(),
                                                  R.drawable.ic_coach_lock);
        ballSourceBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                                                        R.drawable.bg_live_coach_ball);
    }

    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    public void setValue(final float percentage) {
        // E.g. 0.01 or a negative value becomes 0.03, while 0.5 passes unchanged. A value equal to
        // the current target is ignored, so repeated calls do not restart the sweep.
        final float lowerBound = 3f;
        float clampedValue = Math.max(lowerBound / 100f,
                                      percentage);

        if (clampedValue != targetValue) {
            this.targetValue = clampedValue;
            // The sweep restarts from wherever the drawn value is now, even mid-animation, so the
            // fill does not jump.
            previousValue = currentValue;
            startAnimation();
        }
    }

    /**
     * Set horizontal tilt, left or right. Its absolute value selects the status bitmap
     * drawn inside the gauge.
     */
    public void setTilt(final float tilt) {
        this.tilt = tilt;
        invalidate();
    }

    public void startAnimation() {
        // Ending the running sweep first means only one animator updates currentValue at a time.
        if (sweepAnimator != null) {
            sweepAnimator.end();
        }
        sweepAnimator = ValueAnimator.ofFloat(0.0f,
                                              1.0f);
        final float animationLength = 1000.0f;
        // The 1000 ms cap bounds the sweep; below that, the clock's delta sets it.
        final long duration = Math.min(clock.deltaMillis(),
                                       (long) animationLength);
        sweepAnimator.setDuration(duration);
        sweepAnimator.addUpdateListener(animatorCallbacks);
        sweepAnimator.start();
    }

    public void moveBall(final float valueX, final float valueY) {
        // Forwards the tilt to the ball view; requires setGravityBallView first.
        gravityBall.applyTilt(valueX, valueY);
    }

    public void setGravityBallView(final GravityBall gravityBallView) {
        this.gravityBall = gravityBallView;
    }

    @Override
    protected void onSizeChanged(final int w,
                                 final int h,
                                 final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w,
                            h,
                            oldw,
                            oldh);
        final float centerX = w * .5f;
        final float centerY = h * .5f;
        center.set((int) centerX, (int) centerY);
        // E.g. 300x400 px gives center (150,200) and radius 150.
        radius = Math.min(centerY, centerX);
        // Rescaling here keeps the drawn bitmaps and the ball size tied to the new radius.
        rescaleBitmaps();
        invalidate();
    }

    /**
     * Scale bitmap to the given width and height.
     *
     * @return scaled bitmap
     */
    private Bitmap scaleBitmap(final Bitmap bitmapSource, float targetWidth, float targetHeight) {
        final Bitmap scaledBitmap;
        scaledBitmap = Bitmap.createScaledBitmap(bitmapSource,
                                                 (int) targetWidth,
                                                 (int) targetHeight,
                                                 true);
        return scaledBitmap;
    }

    private void rescaleBitmaps() {
        // createScaledBitmap rejects sizes below one pixel, so the view must be large enough for
        // this size, and 0.54558825 of it, to reach at least 1 px after truncation.
        final float outerSize = getOuterBallAreaSize();
        ballBitmap = scaleBitmap(ballSourceBitmap,
                                 outerSize,
                                 outerSize);

        outerFreerideAlertBitmap = scaleBitmap(freerideAlertBitmap,
                                               outerSize,
                                               outerSize);
        outerAlertBitmap = scaleBitmap(alertBitmap,
                                       outerSize,
                                       outerSize);

        // E.g. an outerSize of 220 px gives inner bitmaps of about 120 px.
        final float innerBitmapSize = outerSize * 0.54558825f;
        innerGoodBitmap = scaleBitmap(goodBitmap,
                                      innerBitmapSize,
                                      innerBitmapSize);
        innerWarningBitmap = scaleBitmap(warningBitmap,
                                         innerBitmapSize,
                                         innerBitmapSize);
        innerFreerideBitmap = scaleBitmap(freerideBitmap,
                                          innerBitmapSize,
                                          innerBitmapSize);

        if (gravityBall != null) {
            // With outerSize 220 the ball is about 47.6 px across with a range of 110 px, half the
            // area, before GravityBall subtracts its margin.
            gravityBall.setBallSize(outerSize * 0.21617647f,
                                    outerSize * 0.5f);
        }
    }

    private float getInnerBallAreaSize() {
        // Read from the current inner freeride bitmap, so it follows the latest rescale.
        return innerFreerideBitmap.getWidth();
    }

    private float getOuterBallAreaSize() {
        final float padding = UiHelper.dpToPx(getContext(),
                                              10);
        // Diameter minus 30 dp padding and a further 10 dp on each side: radius 150 at density 1
        // gives 300 - 60 - 20 = 220.
        return radius * 2f - innerPadding * 2f - padding * 2f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // All later drawing uses the view center as its origin.
        canvas.translate(center.x,
                         center.y);
        drawBase(canvas);
        if (indicatorVisible) {
            drawGauge(canvas);
        } else {
            drawLock(canvas);
        }

        canvas.save();
        final float degrees = -152f;
        // Rotating by -152 degrees sets where tick 0 sits; each tick adds 7.5 degrees, so 42 ticks
        // span 307.5 degrees.
        canvas.rotate(degrees);
        drawTicks(canvas,
                  radius);
        canvas.restore();

        // The label is placed at the last regular tick
        final int labelTickWidth = tickCount - 1;
        // drawLabel recomputes the same angle itself, so it runs after restore(). It takes
        // textPaint's color from the last tick processed (index 41), which stays greenColor unless
        // the gauge is enabled and currentValue*42 exceeds 41.
        drawLabel(canvas,
                  labelTickWidth);
    }

    private void drawBase(final Canvas canvas) {
        final int left = -ballBitmap.getWidth() / 2;
        final int top = -ballBitmap.getHeight() / 2;
        // The background bitmap, sized to the ball area and centered on the origin.
        canvas.drawBitmap(ballBitmap,
                          left,
                          top,
                          bitmapPaint);

        final float shaderRadiusFactor = 0.455f;
        // Outline circle at 0.455 of the inner bitmap width, e.g. about 54.6 px for a 120 px
        // bitmap.
        canvas.drawCircle(0.f,
                          0.f,
                          getInnerBallAreaSize() * shaderRadiusFactor,
                          ringPaint);
    }

    private void drawGauge(final Canvas canvas) {
        // A disabled gauge leaves only the base and ring inside the ticks.
        if (!gaugeEnabled) {
            return;
        }

        // An absolute tilt from this value up to 0.9 shows the warning bitmap; 0.9 or more shows
        // the alert bitmap.
        final float warningBegins = 0.46838236f;

        final float tiltValue = tilt;
        // Highlighted mode has only two states: a tilt of 0.5 shows the freeride bitmap here, but
        // the warning bitmap when not highlighted.
        if (highlighted) {
            if (isInDangerZone(tiltValue)) {
                drawCenteredBitmap(canvas,
                                   outerFreerideAlertBitmap);
            } else {
                drawCenteredBitmap(canvas,
                                   innerFreerideBitmap);
            }
        } else {

            if (isInDangerZone(tiltValue)) {
                drawCenteredBitmap(canvas,
                                   outerAlertBitmap);
            } else if (Math.abs(tiltValue) >= warningBegins) {
                drawCenteredBitmap(canvas,
                                   innerWarningBitmap);
            } else {
                drawCenteredBitmap(canvas,
                                   innerGoodBitmap);
            }
        }
    }

    private boolean isInDangerZone(final float tiltValue) {
        // Uses the absolute value, so tilts of -0.95 and 0.95 both count.
        return Math.abs(tiltValue) >= .9f;
    }

    private void drawCenteredBitmap(final Canvas canvas,
                                    final Bitmap bitmap) {
        // Halving the bitmap size centers it on the origin.
        canvas.drawBitmap(bitmap,
                          -bitmap.getWidth() / 2,
                          -bitmap.getHeight() / 2,
                          bitmapPaint);
    }

    private void drawLock(final Canvas canvas) {
        canvas.drawBitmap(lockBitmap,
                          -lockBitmap.getWidth() / 2,
                          -lockBitmap.getHeight() / 2,
                          bitmapPaint);
    }

    private void drawTicks(final Canvas canvas, final float radius) {
        // Tick width is radius/18, e.g. about 8.3 px for radius 150; ticks run radially from
        // radius - innerPadding out to radius.
        final float tickWidth = radius / 18f;
        final float halfTickWidth = tickWidth / 2f;
        final float innerRadius = radius - innerPadding;
        fillPaint.setStrokeWidth(tickWidth);
        primaryPaint.setStrokeWidth(tickWidth / 3f);

        // Each iteration rotates its own saved canvas, so the rotations do not add up between
        // ticks.
        for (int i = 0; i < 42; i++) {
            canvas.save();
            canvas.rotate(i * 7.5f);
            // Must run before drawTick because it recolors the shared paints that drawTick uses.
            updateTickColor(i);
            drawTick(canvas,
                     halfTickWidth,
                     i,
                     innerRadius,
                     radius);
            canvas.restore();
        }
    }

    private void updateTickColor(final int i) {

        // Tick i is colored while i < currentValue*42: currentValue 0.5 colors ticks 0 to 20.
        if (gaugeEnabled && i < currentValue * 42f) {

            final float valuePercent = currentValue * 100;
            if (highlighted) {
                fillPaint.setColor(accentColor);
                textPaint.setColor(accentColor);
            } else {
                // When not highlighted, the fill follows ScoreColor for the value as a percentage,
                // e.g. 0.5 is passed as 50.
                final int color = ScoreColor.colorForScore(valuePercent, getContext());
                fillPaint.setColor(color);
                textPaint.setColor(color);
                fillPaint.setColor(color);
                greenPaint.setColor(color);
            }
        } else {
            // Uncolored ticks use the primaryColor fill; textPaint and greenPaint go back to
            // greenColor.
            fillPaint.setColor(primaryColor);
            textPaint.setColor(greenColor);
            greenPaint.setColor(greenColor);
        }
    }

    private void drawTick(final Canvas canvas,
                          final float halfTickWidth,
                          final int tickIndex,
                          final float innerRadius,
                          final float outerRadius) {
        // With tickCount 37, indices 36 to 41 are beveled when not highlighted; highlighting draws
        // all ticks plain.
        if (tickIndex < tickCount - 1 || highlighted) {
            drawPlainTick(canvas,
                          halfTickWidth,
                          innerRadius,
                          outerRadius);
        } else {
            drawBeveledTick(canvas,
                            halfTickWidth,
                            innerRadius,
                            outerRadius);
        }
    }

    private void drawPlainTick(final Canvas canvas,
                               final float halfTickWidth,
                               final float innerRadius,
                               final float outerRadius) {
        final RectF location = new RectF(-halfTickWidth,
                                         innerRadius,
                                         halfTickWidth,
                                         outerRadius);

        drawRoundTick(canvas,
                      location,
                      fillPaint);
    }

    private void drawBeveledTick(final Canvas canvas,
                                 final float halfTickWidth,
                                 final float innerRadius,
                                 final float outerRadius) {
        final RectF location = new RectF(-halfTickWidth,
                                         innerRadius,
                                         halfTickWidth,
                                         outerRadius);
        final RectF secondary = new RectF(location);
        // Negative insets grow the rectangle: secondary is 1 dp larger on every side, outline 2
        // dp.
        secondary.inset(-strokeWidth,
                        -strokeWidth);
        final RectF outline = new RectF(location);
        outline.inset(-strokeWidthOuter,
                      -strokeWidthOuter);

        // Drawn largest first, so each smaller rectangle paints over the middle of the previous
        // one, leaving a greenPaint rim and a primaryPaint rim around the fill.
        drawRoundTick(canvas,
                      outline,
                      greenPaint);
        drawRoundTick(canvas,
                      secondary,
                      primaryPaint);
        drawRoundTick(canvas,
                      location,
                      fillPaint);
    }

    private void drawRoundTick(final Canvas canvas,
                               final RectF location,
                               final Paint fillPaint) {
        // Corner radius in pixels, not scaled by density.
        final float roundness = 3f;
        canvas.drawRoundRect(location,
                             roundness,
                             roundness,
                             fillPaint);
    }

    private void drawLabel(final Canvas canvas,
                           final int i) {

        // Same angle as the tick rotation for index i: i=36 gives 270-152 = 118 degrees.
        double cosAngle = Math.toRadians((double)(i * 7.5f + -152f));
        float labelY = radius * (float)Math.cos(cosAngle);
        double sinAngle = Math.toRadians((double)(i * 7.5f + -152f));
        // With radius 150, cos(118°) ≈ -0.469 puts the label at y ≈ -70, and sin(118°) ≈ 0.883
        // gives an offset of about 132 + textWidth + 20 px, which is drawn to the left of center.
        float labelOffsetX = radius * (float)Math.sin(sinAngle) + textWidth + 20;

        canvas.drawText("90%", -labelOffsetX, labelY, textPaint);
    }

    private class AnimatorCallbacks
            implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationStart(final Animator animator) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            // Each frame eases the 0..1 fraction with MathUtils.easeOutQuad and turns it into
            // currentValue from previousValue and targetValue through MathUtils.lerp, then
            // redraws.
            final float opacityFactor = (float) valueAnimator.getAnimatedValue();
            final float acceleratedFactor = MathUtils.easeOutQuad(opacityFactor);
            currentValue = MathUtils.lerp(acceleratedFactor,
                                          previousValue,
                                          targetValue);
            invalidate();
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
            sweepAnimator = null;
        }

        @Override
        public void onAnimationCancel(final Animator animator) {
            sweepAnimator = null;
        }
    }
}
