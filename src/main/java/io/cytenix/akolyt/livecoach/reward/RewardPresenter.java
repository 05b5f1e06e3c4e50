/*
 * Turns each BonusReward into a RewardEffect and keeps only one at a time, hiding the previous one
 * before the new one becomes current. The challenge state decides per type whether the points are
 * shown and the sound is queued. A disabled reward still becomes current and is hidden by the next
 * reward, stop() or a coach state change. All effects share one RewardView and the controllers
 * given to the constructor.
 */
package io.cytenix.akolyt.livecoach.reward;

import io.cytenix.akolyt.challenge.ChallengeState;
import io.cytenix.akolyt.bonus.BonusReward;
import io.cytenix.akolyt.livecoach.CoachState;
import io.cytenix.akolyt.livecoach.indicators.FreeRideController;
import io.cytenix.akolyt.livecoach.indicators.GearShiftController;
import io.cytenix.akolyt.sound.SoundPlayer;
import io.cytenix.driving.RewardType;

/**
 * Manages the coach rewards and links it with the UI.
 */
public class RewardPresenter implements CoachState.CoachObserver {

    private final RewardView rewardView;
    private final FreeRideController freeRideController;
    private final GearShiftController gearShiftController;
    private final ChallengeState conditions;
    /**
     * Receives each shown reward's raw sound resource through enqueueSound.
     */
    private SoundPlayer sink;

    private RewardEffect currentReward;  // may be null at the beginning


    public RewardPresenter(RewardView rewardView, FreeRideController freeRideController,
                           GearShiftController gearShiftController, SoundPlayer sink, ChallengeState conditions) {
        this.rewardView = rewardView;
        this.freeRideController = freeRideController;
        this.gearShiftController = gearShiftController;
        this.sink = sink;
        this.conditions = conditions;
    }

    /**
     * Shows a new reward, hiding a previously shown reward first.
     * If the reward type is enabled, the points are shown and the coach sound is played.
     */
    public void onReward(BonusReward bonusReward) {
        if (currentReward != null) {
            // Hiding also clears the controller flag of a free-ride or gear-shift reward, so the
            // old indicator effect ends before the new one starts.
            currentReward.hide();
        }
        currentReward = createReward(bonusReward);

        // For example, a BESTGEAR reward shows points and plays its sound only once the challenge
        // is ready.
        if (isRewardEnabled(bonusReward.getType())) {
            currentReward.showPoints(bonusReward.getValue());  // should be called after current reward has been created
            sink.enqueueSound(bonusReward.getRawResource());
        }
    }

    private boolean isRewardEnabled(RewardType rewardType) {
        switch (rewardType) {
            // Each type needs a different challenge stage: FREERIDE needs selected, BESTGEAR ready
            // and CONSTANTSPEED completed; any other type is never shown.
            case FREERIDE:      return conditions.isChallengeSelected();
            case BESTGEAR:      return conditions.isChallengeReady();
            case CONSTANTSPEED: return conditions.isChallengeCompleted();
            default:            return false;
        }
    }


    public void stop() {
        clearReward();
    }

    private void clearReward() {
        if (currentReward != null) {
            currentReward.hide();
            // Set to null after hiding, so a second stop or coach change does nothing.
            currentReward = null;
        }
    }

    private RewardEffect createReward(BonusReward bonusReward) {
        switch (bonusReward.getType()) {
            case FREERIDE:      return new FreeRideReward(rewardView, freeRideController);
            case BESTGEAR:      return new GearShiftReward(rewardView, gearShiftController);
            case CONSTANTSPEED: return new ConstantSpeedReward(rewardView);
        }
        // Reached for any type other than the three handled above, before anything is shown.
        throw new IllegalStateException("Unknown reward type: " + bonusReward.getClass().getSimpleName());
    }




    @Override
    public void onCoachStateChanged() {
        // Any coach state change hides the current reward and drops it.
        clearReward();
    }
}
