/*
 * Base behaviour writes the points into the shared RewardView and hides it. Subclasses call these
 * first, then position the view or toggle their controller.
 */
package io.cytenix.akolyt.livecoach.reward;

/**
 * Base class for all rewards.
 */
public abstract class RewardEffect {

    protected final RewardView rewardView;

    protected RewardEffect(RewardView rewardView) {
        this.rewardView = rewardView;
    }

    public void showPoints(int points) {
        // setPoints also measures the view, so it has to run before any positioning.
        rewardView.setPoints(points);
    }

    public void hide() {
        rewardView.hide();
    }
}
