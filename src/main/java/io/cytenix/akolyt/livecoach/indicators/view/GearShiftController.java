/*
 * Turns an animated position value into indicator states. animateTo runs a 630 ms ValueAnimator
 * from the last value reached to the target and passes each frame to GestureRouter. GestureRouter
 * calls back one drag method by band. Those methods pick GOOD, WARNING or ALERT through the
 * GearShiftAnimator, update drag progress and choose the up or down arrow in the shared model.
 * updateFreeRideMode saves the state and locks around FREERIDE.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.animation.ValueAnimator;

import logging.debug.AppLogger;

final class GearShiftController implements GestureRouter.DragListener {


    private GearShiftIndicator  indicator;
    private GearShiftAnimator   animator;
    private final GearShiftModel model;

    private float   currentValue;
    private ValueAnimator runningAnimator;

    GearShiftController(GearShiftIndicator indicator, GearShiftModel model) {
        this.indicator = indicator;
        this.model = model;
        this.animator = new GearShiftAnimator(this.indicator, model);
    }

    @Override
    public void onRelease(boolean released) {
        // The flag is true only when the normalized value, which setPosition passes as the new
        // target, is 0. Example: animating from 0.625 to 0 passes the small band (WARNING), and
        // the last frame of 0 lands here and animates to GOOD unless the state is already GOOD.
        if (model.isCurrentNotGood() && released) {
            animator.animateToState(GearShiftState.GOOD);
        }
        model.resetDragProgress();
    }

    @Override
    public void onSmallDrag(float direction, float normalized) {
        indicator.cancelFullShift();
        model.resetDragProgress();
        if (model.isCurrentNotWarning()) {
            animator.animateToState(GearShiftState.WARNING);
        }
    }

    @Override
    public void onMediumDrag(float direction, float normalized) {
        indicator.cancelFullShift();
        model.setDragProgress(normalized);
        // Only an ALERT state steps back to WARNING here; other states stay as they are.
        if ((!model.isCurrentNotAlert())) animator.animateToState(GearShiftState.WARNING);
        model.selectBitmapForDirection(direction);
    }

    @Override
    public void onLargeDrag(float direction) {
        if (model.isCurrentNotAlert()) {
            indicator.scheduleFullShift();
            model.selectBitmapForDirection(direction);
        }
    }

    @Override
    public void onMaxDrag(float direction) {
        indicator.cancelFullShift();
        model.setFullDragProgress();
        animator.animateToState(GearShiftState.ALERT);
        model.selectBitmapForDirection(direction);
    }

    void animateTo(float targetValue, float normalized) {
        // Cancelling keeps a single animator writing currentValue, and the new one starts from
        // wherever the cancelled one stopped.
        if (runningAnimator != null) runningAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator
            .ofFloat(this.currentValue, targetValue);
        valueAnimator.setDuration(630);
        valueAnimator.addUpdateListener(update -> this.applyAnimatedValue(normalized, update));
        runningAnimator = valueAnimator;
        valueAnimator.start();
    }

    private void applyAnimatedValue(float normalizedValueOfAnim, ValueAnimator valueAnimator) {
        if (!indicator.isAttachedToWindow()) {
            AppLogger.log(getClass().getName(), "GearShiftIndicator can't perform " +
                "anyAnim if no attach to Window");
            return;
        }
        this.currentValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        GestureRouter.routeDrag(this, this.currentValue, normalizedValueOfAnim);
        indicator.invalidate();
    }


    void updateFreeRideMode(boolean enabled) {
        if (enabled) {
            // Saved before locking because, while locked, deferStateIfLocked overwrites savedState
            // with each requested state, so turning free ride off resumes the latest one.
            model.saveCurrentState();
            model.lockFreeRide();
            animator.animateToState(GearShiftState.FREERIDE);
        } else {
            model.unlockFreeRide();
            animator.animateToState(model.getSavedState());
        }
    }
}
