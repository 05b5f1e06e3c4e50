/*
 * Cross-fades the shared model from its current state to a new target. A ValueAnimator runs from 0
 * to 255 over 157 ms, writes each value as the model's animation frame and redraws the indicator.
 * The target is set when the animation starts and becomes the current state when it ends or is
 * cancelled.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class GearShiftAnimator {
    private final GearShiftIndicator indicator;
    private final GearShiftModel model;
    private ValueAnimator animator;

    GearShiftAnimator(GearShiftIndicator indicator, GearShiftModel model) {
        this.indicator = indicator;
        this.model = model;
    }

    void animateToState(GearShiftState state) {
        // A request for the state already targeted is ignored, and while free ride is locked the
        // model stores any non-FREERIDE state instead of animating to it.
        if (state == this.model.getTargetState()) return;
        if (this.model.deferStateIfLocked(state)) return;

        // Pausing rather than cancelling means the old animator's end and cancel listeners do not
        // fire, so it never commits its target over the new one.
        if (this.animator != null) this.animator.pause();
        this.model.resetAnimationFrame();

        this.animator = ValueAnimator.ofFloat(0.0F, 255.0F);
        this.animator.setDuration(durationFor());
        this.animator.addUpdateListener(update -> this.onAnimationFrame(update));
        this.animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator anim) {
                model.commitTarget();
                super.onAnimationCancel(anim);
            }
            @Override
            public void onAnimationStart(Animator anim) {
                super.onAnimationStart(anim);
                model.setTargetState(state);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                model.commitTarget();
            }
        });
        this.animator.start();
    }

    private void onAnimationFrame(ValueAnimator animator) {
        if (!indicator.isAttachedToWindow()) return;

        float animImgValue = (Float) animator.getAnimatedValue();
        this.model.setAnimationFrame((int) animImgValue);
        this.indicator.invalidate();
    }

    private int durationFor() {
        return 157;
    }
}
