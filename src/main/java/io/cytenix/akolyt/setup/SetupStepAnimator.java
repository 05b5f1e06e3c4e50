/*
 * Swaps the setup step shown in a ViewAnimator with a slide, keeping only the new step's view as a
 * child. showStep unbinds the previous step, adds and shows the new view, drops the old one, then
 * binds the new step and keeps it for the next call.
 */
package io.cytenix.akolyt.setup;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.step.SetupStep;

public final class SetupStepAnimator {
    private final ViewAnimator animator;
    private final Animation slideInLeft;
    private final Animation slideOutRight;
    private final Animation slideInRight;
    private final Animation slideOutLeft;
    private SetupStep currentStep = null;

    public SetupStepAnimator(ViewAnimator animator, Context context) {
        this.animator = animator;
        this.slideInLeft = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_left);
        this.slideOutRight = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_right);

        this.slideInRight = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_right);
        this.slideOutLeft = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_left);
    }

    public void showStep(SetupStep stepController, boolean isNext) {
        // Going forward, the new view slides in from the right and the old one slides out to the
        // left; going back reverses both.
        animator.setInAnimation(isNext ? slideInRight : slideInLeft);
        animator.setOutAnimation(isNext ? slideOutLeft : slideOutRight);


        //unbind the previous step
        if (currentStep != null) {
            currentStep.unbind();
        }

        //add new step
        animator.addView(stepController.getView());

        // The new view is the last child, so showNext lands on it; on the first call it is the
        // only child.
        animator.showNext();
        // The view that is leaving is removed; its out-animation still runs.
        if (animator.getChildCount() > 1) {
            animator.removeViewAt(0);
        }
        stepController.bind();
        currentStep = stepController;
    }
}
