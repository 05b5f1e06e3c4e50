/*
 * Dialog fragment that counts down ten seconds on a progress bar and then closes itself; the
 * validate button closes it sooner. ProgressAnimation maps animation time onto the bar, and
 * onDismiss cancels the animation whichever way the dialog closes.
 */
package io.cytenix.akolyt.request;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.R;

public class DrivingLockDialog extends DialogFragment {

    public static final String TAG = "a";
    private Animation animation;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.dialog_driving_lock, container, false);
        ((TextView) dialogView.findViewById(R.id.dialog_driving_validate)).setOnClickListener(this::onValidateClicked);
        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_driving_timeout_progress_bar);
        // Starts at 0; the first animation frame sets it to the full 10000.
        progressBar.setProgress(0);
        // The max equals the animation duration in milliseconds, so the progress value is the time
        // left in ms.
        progressBar.setMax(10 * 1000);

        animation = new ProgressAnimation(progressBar);
        animation.setDuration(10 * 1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation can end after the fragment has been detached, so dismiss is called
                // only while the dialog is still added.
                if (isAdded()) {
                    DrivingLockDialog.this.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        progressBar.startAnimation(animation);

        return dialogView;
    }

    private void onValidateClicked(final View view) {
        DrivingLockDialog.this.dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Cancelling stops the countdown from updating the progress bar after the dialog is gone.
        animation.cancel();
        super.onDismiss(dialog);
    }

    /**
     * Runs a ProgressBar from full down to empty over the animation's duration, when the bar's max
     * equals that duration, as onCreateView sets it.
     */
    public static class ProgressAnimation extends Animation {
        private final ProgressBar progressBar;

        public ProgressAnimation(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Progress is the time left: with a 10000 ms duration, interpolatedTime 0.25 gives
            // round(10000 × 0.75) = 7500, and 1.0 gives 0.
            progressBar.setProgress(Math.round(getDuration() * (1 - interpolatedTime)));
        }
    }
}
