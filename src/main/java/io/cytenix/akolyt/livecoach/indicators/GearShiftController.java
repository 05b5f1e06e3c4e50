/*
 * Enables the gear-shift indicator while the coach is active or the enabled flag is set, and
 * recomputes this on each coach state change and each setEnabledFlag call. When the indicator ends
 * up disabled, its position is first reset to 0.
 */
package io.cytenix.akolyt.livecoach.indicators;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.CoachState;
import io.cytenix.akolyt.livecoach.indicators.view.GearShiftIndicator;

public class GearShiftController implements CoachState.CoachObserver {

    private final GearShiftIndicator gearShiftIcon;
    private final CoachState coachState;

    private boolean enabled;

    public GearShiftController(View view, CoachState coachState) {
        this.gearShiftIcon = view.findViewById(R.id.gsi);
        this.coachState = coachState;
        this.coachState.observers.add(this);
    }

    public GearShiftIndicator getIndicator() {
        return gearShiftIcon;
    }

    public void setIndicatorState(boolean indicatorState) {
        gearShiftIcon.setIndicatorState(indicatorState);
    }

    public void setProgress(float progress, int changesPerSecond) {
        gearShiftIcon.setPosition(progress);
    }

    public void setEnabledFlag(boolean enable) {
        this.enabled = enable;
        refresh();
    }

    private void refresh() {
        // For example, with the coach inactive but the flag set by a reward, the indicator stays
        // enabled.
        boolean enabled = coachState.isCoachActive() || this.enabled;
        if (!enabled) {
            // Moves the indicator to position 0 before disabling it.
            setProgress(0f, 0);
        }
        gearShiftIcon.setGearShiftIndicatorEnabled(enabled);
    }

    @Override
    public void onCoachStateChanged() {
        refresh();
    }
}
