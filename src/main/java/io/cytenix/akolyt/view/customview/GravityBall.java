/*
 * Draws a ball bitmap offset from the view's center by a smoothed tilt position. applyTilt feeds
 * timestamped x/y samples into a VoltageTrendPredictor. Each onDraw advances that predictor to the
 * current time, reads its position, scales it by the movement range and requests another frame.
 * Nothing is drawn while scale is 0, and setBallSize must run before the first size change, which
 * reads the ball bitmap.
 */
package io.cytenix.akolyt.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.ElapsedTimer;
import io.cytenix.estimation2.VoltageTrendPredictor;

@SuppressWarnings("WeakerAccess")
public class GravityBall extends View {

    /**
     * Gravity ball bitmap
     */
    private Bitmap                 ballBitmap;
    /**
     * Paint used of painting ballBitmap
     */
    private Paint                  paint;
    /**
     * Position on the x-axis
     */
    private float                  offsetX;
    /**
     * Position on the y-axis
     */
    private float                  offsetY;
    /**
     * Ball movement scale around the center.
     */
    private float                  scale;
    /**
     * Holds the tilt samples and gives the position read in onDraw; initPaint creates it with 0.
     */
    private VoltageTrendPredictor physics;

    public GravityBall(Context context) {
        super(context);
        initPaint();
    }

    public GravityBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GravityBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        physics = new VoltageTrendPredictor(0.);
    }

    @Override
    protected void onSizeChanged(final int w,
                                 final int h,
                                 final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w,
                            h,
                            oldw,
                            oldw);
        // Center ball
        offsetX = w * .5f - ballBitmap.getWidth() * .5f;
        // The offsets are the top-left corner that centers the bitmap, so a position of 0 draws
        // the ball at the center; ballBitmap must already be set here.
        offsetY = h * .5f - ballBitmap.getHeight() * .5f;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Scale stays 0 until setBallSize, so this also keeps the still-null ballBitmap from being
        // drawn.
        if (scale == 0) return;

        // The predictor is advanced to the current time on every frame before its position is
        // read.
        physics.smoothTo(ElapsedTimer.nowSeconds());
        float currentX = (float) physics.getCurrentX();
        float currentY = (float) physics.getCurrentY();
        // A predictor position of 1 moves the ball by scale pixels from the center.
        final float x = offsetX + (currentX * scale);
        final float y = offsetY + (currentY * scale);

        canvas.drawBitmap(ballBitmap,
                          x,
                          y,
                          paint);
        // Requesting a redraw from inside onDraw keeps the view redrawing every frame while scale
        // is nonzero.
        invalidate();
    }

    /**
     * Sets the ball size in pixels and the range the ball may move from the center.
     */
    public void setBallSize(final float ballSize, final float movementScale) {
        // Decodes the source again on each call and scales it to a square ballSize pixels wide.
        final Bitmap source = BitmapFactory.decodeResource(getResources(),
                                                           R.drawable.ic_live_coach_ball);
        ballBitmap = Bitmap.createScaledBitmap(source,
                                               (int) ballSize,
                                               (int) ballSize,
                                               true);

        final float marginMultiplier = .8f;
        final float ballMarginCorrection = ballSize * .5f * (float) Math.sqrt(2) * marginMultiplier;
        // The range shrinks by 0.8 of the ball's half-diagonal: ballSize 47.6 and range 110 give
        // 110 - 23.8*1.414*0.8 ≈ 83.1.
        scale = movementScale - ballMarginCorrection;
    }

    public void applyTilt(final float valueX, final float valueY) {
        final double timeStamp = ElapsedTimer.nowSeconds();
        // Samples are stamped with ElapsedTimer seconds, the same clock onDraw advances the
        // predictor to.
        physics.addPoint(valueX, valueY, timeStamp);
        invalidate();
    }
}
