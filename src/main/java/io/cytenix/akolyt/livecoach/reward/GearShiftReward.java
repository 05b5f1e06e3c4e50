/*
 * Reward effect placed with its bottom arrow at the top edge of the gear-shift indicator. It sets
 * the controller's enabled flag while the reward is visible, so the indicator stays enabled even
 * without an active coach.
 */
package io.cytenix.akolyt.livecoach.reward;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.livecoach.indicators.GearShiftController;

public class GearShiftReward extends RewardEffect {

    private final GearShiftController gearShiftController;

    public GearShiftReward(RewardView rewardView, GearShiftController gearShiftController) {
        super (rewardView);
        this.gearShiftController = gearShiftController;
    }

    @Override
    public void showPoints(int points) {
        super.showPoints(points);
        View view = rewardView.getRootView().findViewById(R.id.gsi);
        // Runs after super.showPoints because the reward view's measured size, set there, is
        // needed to place it.
        rewardView.showBelow(view, 0);
        gearShiftController.setEnabledFlag(true);
    }

    @Override
    public void hide() {
        super.hide();
        // After this the indicator stays enabled only while the coach is active.
        gearShiftController.setEnabledFlag(false);
    }
}
