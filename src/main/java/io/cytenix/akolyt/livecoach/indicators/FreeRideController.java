/*
 * Decides whether the free-ride indicator is shown and notifies four parties only when that
 * decision flips, in this order: the speed presenter, the icon, the view with id gsi and the
 * registered listener. The decision combines the indicator switch, coach activity together with
 * free-ride mode, and the flag set by setCoachActive. update() runs on setMode, setCoachActive and
 * every coach state change, but not on setIndicatorState.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.CoachState;
import io.cytenix.akolyt.livecoach.indicators.view.FreeRideIcon;

public class FreeRideController implements CoachState.CoachObserver {

    /**
     * Single listener; update() calls it on every change of the shown state, so it has to be set
     * before that state first flips.
     */
    private FreeRideListener listener;

    public interface FreeRideListener {
        void onStateChanged(boolean isFreeRide);
    }


    private final FreeRideIcon icon;
    private final FreeRideListener gsi;
    private final SpeedPresenter speedPresenter;  // for coordinating coloring of speed view
    private final CoachState coachState;

    /**
     * The last state reported to listeners; because it starts false, nothing is sent until
     * shouldShow first returns true.
     */
    private boolean lastState = false;
    private boolean indicatorState;
    private boolean freeRideMode;
    private boolean freeRideActive;

    public FreeRideController(View view, CoachState coachState, SpeedPresenter speedPresenter) {
        this.icon = view.findViewById(R.id.free_ride_indicator);
        // The view with id gsi must implement FreeRideListener, otherwise this cast throws
        // ClassCastException.
        this.gsi = (FreeRideListener) view.findViewById(R.id.gsi);
        this.speedPresenter = speedPresenter;
        this.coachState = coachState;
        this.coachState.observers.add(this);
    }

    public FreeRideIcon getIcon() {
        return icon;
    }

    public void setListener(FreeRideListener listener) {
        if (this.listener != null) {
            throw new IllegalStateException("observer of FreeRideIndicatorController already registered");
        }
        this.listener = listener;
    }

    /**
     * Only stores the flag and updates the icon; the shown state is recomputed on the next
     * setMode, setCoachActive or coach change.
     */
    public void setIndicatorState(boolean indicatorState) {
        this.indicatorState = indicatorState;
        icon.setIndicatorState(indicatorState);
    }

    public void setMode(boolean freeRideMode) {
        this.freeRideMode = freeRideMode;
        update();
    }

    public void setCoachActive(boolean coachActive) {
        this.freeRideActive = coachActive;
        update();
    }

    private boolean shouldShow() {
        if (!indicatorState) {
            return false;
        }
        // For example, with the indicator on and the coach inactive, freeRideActive alone makes
        // this true; with the indicator off, nothing does.
        return (coachState.isCoachActive() && freeRideMode) || freeRideActive;
    }

    private void update() {
        boolean newState = shouldShow();

        // Notifications go out only on a change, so repeated calls with the same result are
        // silent.
        if (lastState != newState) {
            lastState = newState;
            speedPresenter.onStateChanged(lastState);
            icon.setFreeRide(lastState);
            gsi.onStateChanged(lastState);
            listener.onStateChanged(lastState);
        }
    }


    // ---------------------------------------------------
    // Observable Methods
    // ---------------------------------------------------

    @Override
    public void onCoachStateChanged() {
        update();
    }
}
