/*
 * Drives a live-coach view from event-bus messages. attachView stores the view, shows the started
 * or idle display depending on whether a trip is active, sets Intercom in-app message visibility
 * and registers on the bus. detachView clears the view, disposes the disposable if one is set and
 * unregisters. Each subscriber runs on the main thread, checks for a detached (null) view and
 * forwards trip statistics, acceleration, speed, trip end, reward and malfunction events. Speed
 * events move a small state machine among IDLE, DRIVING_STATISTICS and DRIVING_COACH, so mode
 * changes reach the view only on transitions.
 */
package io.cytenix.akolyt.livecoach;

import static io.cytenix.akolyt.livecoach.DrivingState.DRIVING_COACH;
import static io.cytenix.akolyt.livecoach.DrivingState.DRIVING_STATISTICS;
import static io.cytenix.akolyt.livecoach.DrivingState.IDLE;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.DeviceWrapper;
import io.cytenix.akolyt.bus.model.FloatFlagPair;
import io.cytenix.akolyt.bus.model.FlagHolder;
import io.cytenix.akolyt.bus.model.Point2;
import io.cytenix.akolyt.bus.model.StatsEntry;
import io.cytenix.akolyt.bus.model.TripEndedEvent;
import io.cytenix.akolyt.livecoach.indicators.Pace;
import io.cytenix.akolyt.trip.TripRecorder;
import io.cytenix.akolyt.m.RepeatingTimer;
import io.cytenix.driving.DrivingAnalyzer;
import io.intercom.android.sdk.Intercom;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for LiveCoach.
 * This class encapsulates all the logic regarding the rendering of real time trip driving features
 * and triggers.
 */
public final class LiveCoachPresenter {

    private LiveCoachView view;
    /**
     * Set only by attachView (to IDLE when no trip is active), onSpeedEvent and onTripEnded; it
     * decides whether a speed event triggers a mode change.
     */
    private DrivingState drivingState = IDLE;
    private final TripRecorder tripService;

    /**
     * Disposable object
     * Disposed when the view is detached
     */
    private io.reactivex.disposables.Disposable disposable;

    /**
     * Fires once 5000 ms after start and calls hideCoach, which stops the timer on that first
     * tick, so each reward leads to a single hide.
     */
    private final RepeatingTimer hideTimer = new RepeatingTimer(5 * 1000 /* 5 seconds */, false, false) {
        @Override
        protected void onTick() {
            hideCoach();
        }
    };

    public LiveCoachPresenter(TripRecorder tripService) {
        this.tripService = tripService;
    }

    /**
     * When a trip is already active, drivingState is left as it was; only the idle branch resets
     * it.
     */
    public void attachView(LiveCoachView view) {

        this.view = view;
        if (tripService.isTripActive()) {
            Intercom.client().setInAppMessageVisibility(Intercom.GONE);
            view.showStarted();
        } else {
            Intercom.client().setInAppMessageVisibility(Intercom.VISIBLE);
            drivingState = IDLE;
            view.showIdle();
        }

        // Registration comes last, so the initial started or idle display is in place before any
        // bus event reaches the handlers.
        BusFacade.INSTANCE.register(this);
    }

    /**
     * De-attach the presenter from the view it's expected to control.
     */
    public void detachView() {
        timber.log.Timber.d("stop", new Object[0]);
        // Handlers test for a null view, so any event delivered after this point changes only
        // internal state, not the UI.
        this.view = null;
        if (this.disposable != null) {
            this.disposable.dispose();
        }

        BusFacade.INSTANCE.unregister(this);
    }

    /**
     * The analyzer comes from event.first; event.second and event.timestamp pass through unchanged
     * to showComputedTrip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpdateLiveCoach(StatsEntry event) {
        DrivingAnalyzer computeTrip = event.first;

        if (view != null) {
            view.showTripStats(computeTrip.isMoving(), computeTrip.getGpsSpeed(), computeTrip.getSegment(), computeTrip.getReferenceDistance(), computeTrip.getCourse());
        }

        if (view != null) {
            view.showComputedTrip(computeTrip.getBrakingScore(), computeTrip.getAccelerationScore(), computeTrip.getTurningScore(), computeTrip.getReferenceDistance(), event.second, event.timestamp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventAccelerationChanged(Point2 accelerationEvent) {
        if(this.view != null) {
            view.showAcceleration(accelerationEvent.x, accelerationEvent.y);
        }
    }

    /**
     * A true flag means speed data is being handled and a false flag returns to IDLE. Worked
     * cases: a value of 0.5 switches to DRIVING_STATISTICS once, 3 changes no state, and 8
     * switches to DRIVING_COACH and then shows pace. While the state is IDLE, each flagged event
     * also calls showStarted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedEvent(FloatFlagPair event) {
        if(event.flag) {
            if (drivingState == IDLE) {
                if (this.view != null) {
                    view.showStarted();
                }
            }

            // A null value counts as 0, so it falls into the statistics branch.
            float speedMs = event.value != null ? event.value : 0;
            // Speeds from 1 to 5 inclusive match neither branch and keep the current state, so a
            // speed hovering near one threshold does not flip modes back and forth.
            if (speedMs < 1) {
                if (drivingState != DRIVING_STATISTICS) {
                    drivingState = DRIVING_STATISTICS;
                    if(view != null) {
                        view.showDrivingStatistics();
                    }
                }
            }

            else if (speedMs > 5) {
                // updateDrivingMode runs only on entry to DRIVING_COACH, not on every fast event.
                if (drivingState != DRIVING_COACH) {
                    drivingState = DRIVING_COACH;
                    updateDrivingMode();
                }

                // NOTE: Whenever car speed has changed and we have a new valid incoming value
                // update speed indicators.
                Pace pace = Pace.definePace(speedMs);

                // Pace is pushed on every event above 5, unlike the mode switch, which happens
                // only on the transition.
                if(view != null) {
                    view.showPace((float) speedMs, pace);
                }
            }
        } else if (drivingState != IDLE) {
            drivingState = IDLE;
            if(this.view != null) {
                view.showIdle();
            }
        }
    }

    /**
     * Passes TripRecorder.isLocationHidden() to the view as its driving flag.
     */
    private void updateDrivingMode() {
        boolean driving = tripService.isLocationHidden();
        if (view != null) {
            view.setDriving(driving);
        }
    }

    /**
     * Applies the same idle reset as an unflagged speed event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripEnded(TripEndedEvent event) {
        if (drivingState != IDLE) {
            drivingState = IDLE;
            if(this.view != null) {
                view.showIdle();
            }
        }
    }

    /**
     * event.target is passed to showBonus as the bonus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRewardHandler(DeviceWrapper event) {
        if (this.view != null) {
            view.showBonus(event.target);
        }
        // The timer starts even with no view attached; a later tick then stops it and skips the
        // hide.
        this.hideTimer.start();
    }

    /**
     * Show malfunction warning indicator to the user
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMalfunctionIndicatorTurnedOn(FlagHolder event) {
        // A disabled flag does nothing here; no handler in this class removes the warning.
        if(this.view != null && event.enabled) {
            this.view.showMalfunction();
        }
    }

    /**
     * Stopping first keeps the repeating timer from calling hide again.
     */
    private void hideCoach() {
        hideTimer.stop();
        if (this.view != null) {
            view.hide();
        }
    }
}
