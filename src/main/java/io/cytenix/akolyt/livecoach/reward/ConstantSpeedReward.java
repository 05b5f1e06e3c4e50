/*
 * Reward effect that shows the points and places the reward against the instant efficiency gauge.
 */
package io.cytenix.akolyt.livecoach.reward;

import android.view.View;

import io.cytenix.akolyt.R;

public class ConstantSpeedReward extends RewardEffect {

    public ConstantSpeedReward(RewardView rewardView) {
        super (rewardView);
    }

    @Override
    public void showPoints(int points) {
        super.showPoints(points);
        View view = rewardView.getRootView().findViewById(R.id.instant_efficiency_gauge);
        // showAbove puts the top arrow at the gauge's bottom edge, and minus a third of the gauge
        // height moves it up, e.g. a 300 px gauge gives -100 px.
        rewardView.showAbove(view, view.getHeight() / -3);
    }

    @Override
    public void hide() {
        super.hide();
    }
}
