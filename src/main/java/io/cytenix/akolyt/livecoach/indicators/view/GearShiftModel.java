/*
 * Holds what the animator, controller and renderer share: bitmaps scaled to the view size, the
 * current, target and saved states, the animation frame, the free ride lock and the drag progress.
 * All three states start as GOOD. The animator moves targetState into currentState through
 * commitTarget. The controller sets drag progress and the arrow bitmap, and the renderer reads all
 * of it on each frame. Bitmap getters return null until rescaleBitmaps has run.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.cytenix.akolyt.R;

final class GearShiftModel {
    private Bitmap freeRideBitmap;
    private Bitmap idleBitmap;
    private Bitmap goodBitmap;
    private Bitmap warningBitmap;
    private Bitmap alertBitmap;
    private Bitmap upBitmap;
    private Bitmap downBitmap;
    private Bitmap currentBitmap;
    private GearShiftState currentState;
    private GearShiftState targetState;
    private GearShiftState savedState;
    /**
     * Alpha for the incoming target layer, from 0 to 255, written by the animator on each frame.
     */
    private int animationFrame;
    private boolean freeRideLocked;
    /**
     * Fraction of the arrow slide from 0 to 1; setFullDragProgress sets 1 for the maximum band.
     */
    private float dragProgress;

    GearShiftModel() {
        this.currentState = GearShiftState.GOOD;
        this.targetState = GearShiftState.GOOD;
        this.savedState = GearShiftState.GOOD;
        this.animationFrame = 0;
        this.dragProgress = 0.0F;
    }

    void rescaleBitmaps(int width, int height, Resources resources) {
        // Keeps the up or down choice across a rescale; on the first call both fields are null, so
        // the comparison is true and the down arrow is selected.
        boolean wasDownSelected = this.downBitmap == this.currentBitmap;
        float w = (float) width;
        float h = (float) height;
        this.idleBitmap = decodeScaled(resources, R.drawable.bg_live_coach_gsi_idle, w, h);
        this.freeRideBitmap = decodeScaled(resources, R.drawable.bg_live_coach_gsi_freeride, w, h);
        this.goodBitmap = decodeScaled(resources, R.drawable.bg_live_coach_gsi_positive, w, h);
        this.warningBitmap = decodeScaled(resources, R.drawable.bg_live_coach_gsi_warning, w, h);
        this.alertBitmap = decodeScaled(resources, R.drawable.bg_live_coach_gsi_negative, w, h);
        this.upBitmap = decodeScaled(resources, R.drawable.ic_live_coach_gsi_up, w, h);
        // The down arrow is scaled to 87% of the view height, so it is shorter than the other
        // bitmaps.
        this.downBitmap = decodeScaled(resources, R.drawable.ic_live_coach_gsi_down, w, h * 0.87F);
        this.currentBitmap = wasDownSelected ? this.downBitmap : this.upBitmap;
    }

    private Bitmap decodeScaled(Resources resources, int resId, float w, float h) {
        Bitmap raw = BitmapFactory.decodeResource(resources, resId);

        // Filtered scaling to the view size; the int casts truncate fractional sizes.
        return Bitmap.createScaledBitmap(raw, (int) w, (int) h, true);
    }

    boolean isDownSelected() {

        return this.currentBitmap == this.downBitmap;
    }

    boolean isPositive() {

        // True during any transition into or out of GOOD or FREERIDE; the renderer uses it to
        // decide whether to draw the coach icon.
        return isCurrentPositive() || isTargetPositive();
    }

    boolean isCurrentPositive() {

        return this.currentState == GearShiftState.GOOD ||
            this.currentState == GearShiftState.FREERIDE;
    }

    boolean isTargetPositive() {

        return this.targetState == GearShiftState.GOOD ||
            this.targetState == GearShiftState.FREERIDE;
    }

    void commitTarget() {
        this.currentState = this.targetState;
        // Zeroing the frame hides the renderer's fading layer until the next animation writes a
        // frame.
        this.animationFrame = 0;
    }

    GearShiftState getTargetState() {
        return this.targetState;
    }

    Bitmap getCurrentBitmap() {
        return this.currentBitmap;
    }

    int getAnimationFrame() {

        return this.animationFrame;
    }

    void resetAnimationFrame() {
        this.animationFrame = 0;
    }

    boolean isCurrentNotGood() {

        return currentState != GearShiftState.GOOD;
    }


    boolean isCurrentNotWarning() {

        return currentState != GearShiftState.WARNING;
    }

    boolean isTargetWarning() {
        return this.getTargetState() == GearShiftState.WARNING;
    }


    boolean isCurrentNotAlert() {

        return currentState != GearShiftState.ALERT;
    }

    void selectBitmapForDirection(float direction) {
        // A positive direction selects up; zero or a negative direction selects down.
        this.currentBitmap = direction > 0.0F ? this.upBitmap : this.downBitmap;
    }

    void setAnimationFrame(int frame) {
        this.animationFrame = frame;
    }

    void setTargetState(GearShiftState state) {
        this.targetState = state;
    }

    Bitmap getCurrentStateBitmap() {
        switch (this.currentState) {
            case GOOD:     return this.goodBitmap;
            case WARNING:  return this.warningBitmap;
            case ALERT:    return this.alertBitmap;
            case FREERIDE: return this.freeRideBitmap;
            default:  return this.idleBitmap;
        }
    }

    Bitmap getTargetStateBitmap() {
        switch (this.targetState) {
            case GOOD:  return this.goodBitmap;
            case WARNING: return this.warningBitmap;
            case ALERT: return this.alertBitmap;
            case FREERIDE :return this.freeRideBitmap;
            default:

                return this.goodBitmap;
        }
    }

    public Bitmap getIdleBitmap() {
        return idleBitmap;
    }


    void lockFreeRide() {
        this.freeRideLocked = true;
    }

    void unlockFreeRide() {
        this.freeRideLocked = false;
    }

    private boolean isFreeRideLocked() {
        return freeRideLocked;
    }


    GearShiftState getSavedState() {return savedState;}

    void saveCurrentState() {
        this.savedState = this.currentState;
    }

    private void setSavedState(GearShiftState savedState) {
        this.savedState = savedState;
    }

    boolean hasDragProgress() {
        // Zero means no drag overlay, so the renderer draws the coach icon instead of the sliding
        // arrow.
        return this.dragProgress != 0.0F;
    }

    void resetDragProgress() {
        this.dragProgress = 0.0F;
    }

    void setFullDragProgress() {
        this.dragProgress = 1.0F;
    }

    float getDragProgress() {

        return dragProgress;
    }

    void setDragProgress(float dragProgress) {
        this.dragProgress = dragProgress;
    }

    // While free ride is locked, other states are remembered for later instead of being shown
    boolean deferStateIfLocked(GearShiftState state) {
        // FREERIDE itself passes through; any other state is stored, and the caller gets true so
        // it skips the animation.
        if (this.isFreeRideLocked() && state != GearShiftState.FREERIDE) {
            this.setSavedState(state);
            return true;
        }
        return false;
    }

}
