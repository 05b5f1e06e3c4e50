/*
 * Shows exactly one of three children inside this RelativeLayout: the no-free-ride image, the
 * CarIndicator built around this layout, or the lock icon. It starts with the no-free-ride image.
 * Each show method sets all three visibilities, one VISIBLE and two GONE. setFreeRide stores the
 * running flag, switches the display and starts or stops the controller's animation.
 * setIndicatorState hides the lock on enable and reads the stored flag to pick what reappears.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.indicators.CarIndicator;

public class FreeRideIcon extends RelativeLayout {

    private ImageView noFreeRideView;
    private ImageView lockIconView;
    private CarIndicator controller;
    private boolean freeRideActive;

    public FreeRideIcon(Context context) {
        this(context, null);
    }

    public FreeRideIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeRideIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_freeride_indicator, this);
        noFreeRideView = findViewById(R.id.no_freeride);
        lockIconView = findViewById(R.id.lock_icon);
        // The controller is handled like a view here: its visibility is toggled alongside the two
        // images, and setFreeRide starts and stops its animation.
        controller=new CarIndicator(this);
        showNoFreeRide();
        setClipChildren(false);
        invalidate();
    }

    /**
     * Enabling only removes the lock. When nothing else is showing it restores the running free ride,
     * or else the no-free-ride image. Disabling always shows the lock.
     */
    public void setIndicatorState(boolean isEnabled) {
        if (isEnabled){
            lockIconView.setVisibility(GONE);
            // Among the methods here, only showLocked leaves both of these GONE, so a view is
            // restored only right after a lock; otherwise the image already shown stays.
            if (controller.getVisibility()==GONE && noFreeRideView.getVisibility() == GONE){
               if (freeRideActive){
                   showFreeRide();
               }else {
                   showNoFreeRide();
               }
            }
        }else {
            showLocked();
        }
    }

    private void showNoFreeRide() {
        noFreeRideView.setVisibility(VISIBLE);
        controller.setVisibility(GONE);
        lockIconView.setVisibility(GONE);
        invalidate();
    }
    private void showFreeRide() {
        noFreeRideView.setVisibility(GONE);
        controller.setVisibility(VISIBLE);
        lockIconView.setVisibility(GONE);
        invalidate();
    }

    private void showLocked(){
        noFreeRideView.setVisibility(GONE);
        controller.setVisibility(GONE);
        lockIconView.setVisibility(VISIBLE);
        invalidate();
    }



    public void setFreeRide(boolean freeRide) {
        // Stored before switching so that a later unlock restores the matching view.
        freeRideActive = freeRide;
        if (freeRide){
            activateFreeRide();
        }else {
            deactivateFreeRide();
        }
    }

    private void activateFreeRide() {
        showFreeRide();
        controller.startAnimation();
    }

    private void deactivateFreeRide() {
        controller.stopAnimation();
        showNoFreeRide();
    }


}
