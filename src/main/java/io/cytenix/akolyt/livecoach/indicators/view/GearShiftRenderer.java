/*
 * Draws one frame of the indicator from the model. When it is enabled and idle, it draws the
 * current state bitmap directly onto the view canvas. It then builds a layered frame offscreen:
 * the current state, the target state fading in, and either the sliding arrow or the coach icon.
 * It masks that layer with the warning bitmap and draws the result over the view. Otherwise it
 * draws the idle background with an idle or lock icon. setSize must run before the first enabled
 * frame because it creates the offscreen canvas.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import io.cytenix.akolyt.R;

final class GearShiftRenderer {
    private final float inset;
    private final Bitmap coachIcon;
    private final Bitmap idleIcon;
    private final Bitmap lockIcon;
    private GearShiftModel model;
    private Bitmap warningOverlay;
    private Bitmap warningOverlaySource;
    private Paint paint;
    private Paint maskPaint;
    private Canvas offscreenCanvas;
    private Bitmap offscreenBitmap;
    private int width;
    private int height;

    GearShiftRenderer(Resources resources, GearShiftModel model, float inset) {
        this.inset = inset;
        this.model = model;
        this.coachIcon = BitmapFactory.decodeResource(
            resources, R.drawable.ic_coachlive_gsi);
        this.idleIcon = BitmapFactory.decodeResource(
            resources, R.drawable.ic_live_coach_gsi_idle);
        this.lockIcon = BitmapFactory.decodeResource(
            resources, R.drawable.ic_coach_lock);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskPaint.setAntiAlias(true);
        // DST_IN keeps offscreen pixels only where the mask drawn with this paint has alpha,
        // scaled by that alpha.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.warningOverlaySource = BitmapFactory.decodeResource(
            resources, R.drawable.bg_live_coach_gsi_warning);
        this.warningOverlay = this.warningOverlaySource;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Recreated on every resize so the offscreen layer matches the view size.
        this.offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.offscreenCanvas = new Canvas(this.offscreenBitmap);
        // Each resize scales the decoded resource, not the previously scaled overlay.
        this.warningOverlay = scaleBitmap(warningOverlaySource, (float) this.width, (float) this.height, 0);
    }

    private Bitmap scaleBitmap(Bitmap source, float w, float h, int extra) {

        return Bitmap.createScaledBitmap(source, ((int) w) + extra, ((int) h) + extra, true);
    }

    void drawFrame(Canvas canvas, boolean enabled, boolean idle) {
        if (enabled && idle) {
            drawStateBitmap(canvas, model.getCurrentStateBitmap());
            drawFadingLayer();
            // Drag progress takes priority over the coach icon; either one goes onto the offscreen
            // layer before masking.
            if (this.model.hasDragProgress()) {
                drawProgressOverlay(model.getDragProgress());
            } else if (this.model.isPositive()) {
                drawCoachOverlay();
            }
            compositeOffscreen(canvas);
        } else {
            drawBase(canvas, idle);
        }
    }

    private void drawBase(Canvas target, boolean idle) {
        target.drawBitmap(this.model.getIdleBitmap(), 0.0F, 0.0F, paint);
        if (idle) {
            drawIdleIcon(target);
        } else {
            drawLockIcon(target);
        }
    }

    private void drawIdleIcon(Canvas target) {
        // Centered horizontally with integer division, and vertically within the top 96% of the
        // height. Example: a height of 100 and a 40 px icon give top = (96 - 40) / 2 = 28.
        float left = (float) ((this.width - idleIcon.getWidth()) / 2);
        float top = (0.96f * (float) this.height - idleIcon.getHeight()) / 2;
        target.drawBitmap(idleIcon, left, top, paint);
    }

    private void drawLockIcon(Canvas target) {
        float left = (float) (this.width - lockIcon.getWidth()) / 2;
        float top = (0.96f * (float) this.height - lockIcon.getHeight()) / 2;
        target.drawBitmap(lockIcon, left, top, paint);
    }

    private void drawStateBitmap(Canvas target, Bitmap stateBmp) {
        // On the view canvas the bitmap fills a rect inset twice horizontally and once vertically.
        // With a 4 px inset and a 200 by 100 bitmap, that rect is (8, 4, 192, 96). The offscreen
        // copy is drawn unscaled at the origin.
        target.drawBitmap(
            stateBmp, null,
            new Rect(
                ((int) (2.0f * this.inset)),
                ((int) this.inset),
                stateBmp.getWidth() - ((int) (2.0f * this.inset)),
                stateBmp.getHeight() - ((int) this.inset)),
            paint);
        offscreenCanvas.drawBitmap(stateBmp, 0.0F, 0.0F, paint);
    }

    private void drawFadingLayer() {
        // The shared paint's alpha goes back to 255 afterwards so later draws are opaque.
        paint.setAlpha(this.model.getAnimationFrame());
        offscreenCanvas.drawBitmap(this.model.getTargetStateBitmap(), 0.0F, 0.0F, paint);
        paint.setAlpha(255);
    }

    private void drawProgressOverlay(float progress) {
        // The up arrow slides in from the bottom and the down arrow from the top. Example: height
        // 200 and progress 0.5 give 100 for up and -100 for down, and progress 1 gives 0 for both.
        float yOffset = this.model.isDownSelected()
            ? (-((float) this.offscreenCanvas.getHeight())) + progress * (float) this.offscreenCanvas.getHeight()
            : ((float) this.offscreenCanvas.getHeight()) - progress * (float) this.offscreenCanvas.getHeight();
        offscreenCanvas.drawBitmap(this.model.getCurrentBitmap(), 0.0F, yOffset, paint);
    }

    private void drawCoachOverlay() {
        // The icon is opaque while the current state is positive; otherwise it fades in as the
        // frame rises toward a positive target.
        if (this.model.isCurrentPositive()) {
            drawCoachIconOpaque();
        } else if (this.model.isTargetPositive()) {
            drawCoachIconFading();
        }
    }

    private void drawCoachIconOpaque() {
        paint.setAlpha(255);
        if (model.isTargetWarning()) {
            // Fades the icon out while the animation heads for WARNING; frame 64 gives alpha 191.
            paint.setAlpha(255 - Math.min(255, this.model.getAnimationFrame()));
        }
        offscreenCanvas.drawBitmap(
            coachIcon,
            (width - coachIcon.getWidth()) / 2,
            (0.96f * (float) this.height - coachIcon.getHeight()) / 2,
            paint
        );
        if (model.isTargetWarning()) {
            paint.setAlpha(255);
        }
    }

    private void drawCoachIconFading() {
        paint.setAlpha(this.model.getAnimationFrame());
        offscreenCanvas.drawBitmap(
            coachIcon,
            (width - coachIcon.getWidth()) / 2,
            (0.96f * (float) this.height - coachIcon.getHeight()) / 2,
            paint
        );
        paint.setAlpha(255);
    }

    private void compositeOffscreen(Canvas target) {
        // The mask is applied to the offscreen layer, so only the composite is clipped by the
        // warning bitmap's alpha, not the state bitmap already on the view canvas.
        this.offscreenCanvas.drawBitmap(this.warningOverlay, 0.0F, 0.0F, maskPaint);
        target.drawBitmap(this.offscreenBitmap, 0.0F, 0.0F, paint);
    }
}
