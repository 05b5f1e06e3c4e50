/*
 * Reward effect placed at the free-ride indicator. It also sets the FreeRideController's
 * freeRideActive flag while the reward is visible, which can show the free-ride indicator even
 * when free-ride mode is off.
 */
package io.cytenix.akolyt.livecoach.reward;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.indicators.FreeRideController;

public class FreeRideReward extends RewardEffect {

    private final FreeRideController freeRideController;

    public FreeRideReward(RewardView rewardView, FreeRideController freeRideController) {
        super (rewardView);
        this.freeRideController = freeRideController;
    }

    @Override
    public void showPoints(int points) {
        super.showPoints(points);
        View view = rewardView.getRootView().findViewById(R.id.free_ride_indicator);
        // Runs after super.showPoints because setPoints measures the reward view, and positioning
        // uses that measured size to center it.
        rewardView.showAbove(view, 0);
        freeRideController.setCoachActive(true);
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the flag lets the indicator hide unless an active coach in free-ride mode still
        // calls for it.
        freeRideController.setCoachActive(false);
    }
}
