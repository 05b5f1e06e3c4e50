/*
 * Feeds an EfficiencyGauge from three sources: values and acceleration pushed by callers, coach
 * state changes and free-ride changes. It registers as a coach observer and as the single listener
 * of the FreeRideController. The cached gauge value and G components are replayed to the gauge by
 * refreshGauge whenever the indicator or coach state changes. When the coach becomes inactive they
 * are zeroed first.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.CoachState;
import io.cytenix.akolyt.view.customview.EfficiencyGauge;
import io.cytenix.akolyt.view.customview.GravityBall;

public class EfficiencyController implements CoachState.CoachObserver, FreeRideController.FreeRideListener {

    private final EfficiencyGauge gauge;
    private final FreeRideController freeRideController;
    private final CoachState coachState;

    private float gaugeValue;
    private float lateralG;
    private float longitudinalG;

    public EfficiencyController(View view, CoachState coachState, FreeRideController freeRideController) {
        this.gauge = view.findViewById(R.id.instant_efficiency_gauge);
        this.gauge.setGravityBallView((GravityBall) view.findViewById(R.id.gravity_ball));
        this.freeRideController = freeRideController;
        // setListener throws IllegalStateException if another listener is already registered, so
        // only one EfficiencyController can be built per FreeRideController.
        this.freeRideController.setListener(this);
        this.coachState = coachState;
        this.coachState.observers.add(this);
    }

    public void setIndicatorState(boolean indicatorState) {
        gauge.setIndicatorState(indicatorState);
        refreshGauge();
    }

    public EfficiencyGauge getGauge() {
        return gauge;
    }

    @Override
    public void onCoachStateChanged() {
        boolean coachActive = coachState.isCoachActive();
        if (!coachActive) {
            // Clears the cached readings so the refresh below pushes value 0, tilt 0 and ball
            // position (0, 0).
            gaugeValue = 0f;
            lateralG = 0;
            longitudinalG = 0;
        }
        gauge.setMainGaugeEnabled(coachActive);
        refreshGauge();
    }

    /**
     * Only the value reaches the gauge here; tilt and ball keep their last state.
     */
    public void setGaugeValue(float gaugeValue) {
        this.gaugeValue = gaugeValue;
        gauge.setValue(gaugeValue);
    }

    public void setAcceleration(float x, float y) {
        this.lateralG = x;
        this.longitudinalG = y;
        updateMagnitude();
        updateGravityBall();
    }

    private void refreshGauge() {
        gauge.setValue(gaugeValue);
        updateMagnitude();
        updateGravityBall();
    }


    // ---------------------------------------------------
    // Internal Methods                 Gravity ball
    // ---------------------------------------------------

    private void updateMagnitude() {
        // The tilt is the length of the acceleration vector, e.g. lateral 0.3 and longitudinal 0.4
        // give 0.5.
        float magnitude = (float) Math.sqrt(lateralG * lateralG + longitudinalG * longitudinalG);
        gauge.setTilt(magnitude);
    }

    private void updateGravityBall() {
        gauge.moveBall(lateralG, longitudinalG);
    }


    // ---------------------------------------------------
    // Observable
    // ---------------------------------------------------

    @Override
    public void onStateChanged(boolean isFreeRide) {
        // The gauge is highlighted exactly while FreeRideController reports the free-ride
        // indicator as shown.
        gauge.setHighlighted(isFreeRide);
    }
}
