/*
 * Drives an endless bouncing-car animation from four image views: two wings rotate, the car body
 * moves up and down and a shadow scales. The constructor builds five ObjectAnimators once, each
 * with a 534 ms cycle and infinite repeat. start() groups them in one AnimatorSet so they begin
 * together, and cancel() stops each animator on its own. The wings repeat in REVERSE mode while
 * the car and shadow RESTART, and every keyframe track starts and ends on the same value, so both
 * modes loop without a jump.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import io.cytenix.akolyt.m.UiHelper;

public class CarAnimator {

    /**
     * All five animators are created in the constructor and reused by every start() and cancel()
     * call, so cancel() works even before start().
     */
    private ObjectAnimator rightWingAnimator;
    private ObjectAnimator leftWingAnimator;
    private ObjectAnimator translationAnimator;
    private ObjectAnimator shadowScaleXAnimator;
    private ObjectAnimator shadowScaleYAnimator;

    private final ImageView wingRight;
    private final ImageView wingLeft;
    private final ImageView car;
    private final ImageView shadow;

    public CarAnimator(ImageView wingRight, ImageView wingLeft, ImageView car, ImageView shadow, Context context) {
        this.wingRight = wingRight;
        this.wingLeft = wingLeft;
        this.car = car;
        this.shadow = shadow;
        createWingAnimators();
        createCarBounce(context);
        createShadowScale();
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        // Each play(...).with(...) ties one more animator to translationAnimator so all five start
        // at the same moment; a new set is built on each call but the animators inside it are the
        // same objects.
        set.play(translationAnimator).with(shadowScaleYAnimator);
        set.play(translationAnimator).with(shadowScaleXAnimator);
        set.play(translationAnimator).with(rightWingAnimator);
        set.play(translationAnimator).with(leftWingAnimator);
        set.start();
    }


    // ---------------------------------------------------
    // Internal Methods                       Animation
    // ---------------------------------------------------

    private void createWingAnimators() {
        rightWingAnimator = createWingRotation(true);
        leftWingAnimator  = createWingRotation(false);
    }

    /**
     * Cancels each animator directly instead of a stored set, so it stops them no matter which
     * start() call launched them.
     */
    public void cancel() {
        rightWingAnimator.cancel();
        leftWingAnimator.cancel();
        translationAnimator.cancel();
        shadowScaleXAnimator.cancel();
        shadowScaleYAnimator.cancel();
    }

    private ObjectAnimator createWingRotation(boolean right) {
        final int WING_DEGREE = 41;
        final int DURATION = 534;
        // The right wing gets +41 degrees and the left -41, so the two wings tilt as mirror
        // images.
        int degree = WING_DEGREE * (right ? 1 : -1);
        View wing = (right ? wingRight : wingLeft);

        // The wing is tilted at both ends and flat between 31.25% and 65.625% of the cycle, about
        // 167 ms to 350 ms of 534 ms. These are the same fractions where the car reaches its rest
        // position, so the wings fold while the car is down.
        Keyframe pss = Keyframe.ofFloat(0f, degree);
        Keyframe ps1 = Keyframe.ofFloat(0.3125f, 0);
        Keyframe ps2 = Keyframe.ofFloat(0.65625f, 0);
        Keyframe pe = Keyframe.ofFloat(1f, degree);

        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION, pss, ps1, ps2, pe);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(wing, pvhR);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays every second cycle backwards; the keyframes are symmetric in value, so the
        // motion looks the same in both directions.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(DURATION);
        return animator;
    }

    private void createCarBounce(Context context) {
        final int STEP = 5;  // car bouncing up and down
        final int DURATION = 534;
        // Negative because a negative translationY moves the view up, so the car starts and ends
        // each cycle 5 dp above its layout position; the int cast drops any fraction of a pixel.
        int stepPx = -(int) UiHelper.dpToPx(context, STEP);
        int bouncePx = (int) UiHelper.dpToPx(context, 2f);

        Keyframe ps1 = Keyframe.ofFloat(0f, stepPx);
        Keyframe ps2 = Keyframe.ofFloat(0.3125f, 0f);
        // At 48.75% of the cycle, about 260 ms, the car dips 2 dp below rest between the two zero
        // keyframes, which gives a small squash at the bottom.
        Keyframe ps3 = Keyframe.ofFloat(0.4875f, bouncePx);
        Keyframe ps4 = Keyframe.ofFloat(0.65625f, 0f);
        Keyframe pe = Keyframe.ofFloat(1f, stepPx);

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, ps1, ps2, ps3, ps4, pe);
        translationAnimator = ObjectAnimator.ofPropertyValuesHolder(car, pvhY);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationAnimator.setRepeatMode(ValueAnimator.RESTART);
        translationAnimator.setDuration(DURATION);
    }

    private void createShadowScale() {
        // The shadow is at 90% scale at the cycle ends, when the car is highest. It reaches full
        // size at 53%, close to the car's lowest point at 48.75%.
        Keyframe  ps1 = Keyframe.ofFloat(0f, 0.9f);
        Keyframe  ps2 = Keyframe.ofFloat(0.53f, 1f);
        Keyframe  ps3 = Keyframe.ofFloat(1f, 0.9f);

        // The same keyframes feed both axes. X and Y run as separate animators on the shadow with
        // the same duration, so they stay in step.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, ps1, ps2, ps3);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, ps1, ps2, ps3);

        shadowScaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(shadow, pvhX);
        shadowScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shadowScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        shadowScaleXAnimator.setDuration(534);

        shadowScaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(shadow, pvhY);
        shadowScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shadowScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        shadowScaleYAnimator.setDuration(534);
    }
}
