package io.cytenix.akolyt.livecoach;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the live coach is coaching now, that is while the car drives. The indicator controllers
 * and the reward presenter observe it; each change reaches every observer.
 */
public class CoachState {

    public interface CoachObserver {
        void onCoachStateChanged();
    }

    public final List<CoachObserver> observers = new ArrayList<>();
    private boolean coachActive;

    public boolean isCoachActive() {
        return coachActive;
    }

    public void setCoachActive(boolean coachActive) {
        if (this.coachActive != coachActive) {
            this.coachActive = coachActive;
            for (CoachObserver observer : observers) {
                observer.onCoachStateChanged();
            }
        }
    }
}
