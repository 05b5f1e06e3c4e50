/*
 * Finds the four car views in a layout, applies one visibility value to all of them and forwards
 * start and stop to a CarAnimator built from the same views.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.view.View;
import android.widget.ImageView;

import io.cytenix.akolyt.R;

public class CarIndicator {

    private CarAnimator animator;
    private final ImageView wingRight;
    private final ImageView wingLeft;
    private final ImageView car;
    private final ImageView shadow;
    /**
     * Holds the last value passed to setVisibility and starts at 0, the value of View.VISIBLE;
     * getVisibility returns this field and does not read the views.
     */
    private int visibility;

    public CarIndicator(View view) {
        wingRight = view.findViewById(R.id.wing_right);
        wingLeft = view.findViewById(R.id.wing_left);
        car = view.findViewById(R.id.car);
        shadow = view.findViewById(R.id.shadow);
        this.animator = new CarAnimator(wingRight, wingLeft, car, shadow, view.getContext());
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        wingRight.setVisibility(visibility);
        wingLeft.setVisibility(visibility);
        car.setVisibility(visibility);
        shadow.setVisibility(visibility);
        this.visibility = visibility;
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
    }
}
