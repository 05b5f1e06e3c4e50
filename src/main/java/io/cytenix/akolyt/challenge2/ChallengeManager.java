/*
 * Tracks three driving challenges that are taken in a fixed order, and exposes the one currently
 * being worked on. Trip distances reach only the current challenge, through update. Once that
 * challenge hits its target, the first incomplete challenge takes over, the finished one becomes
 * last active, and the listener is called. Saved progress and fractions can also be loaded, and
 * each load rechecks which challenge is current.
 */
package io.cytenix.akolyt.challenge2;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.driving.TripDistances;

public class ChallengeManager implements io.cytenix.akolyt.challenge.ChallengeState {

    /**
     * Shared sentinel with a target of 0 and a starting progress of 0, so it always counts as
     * complete.
     */
    private static final io.cytenix.akolyt.challenge2.ChallengeState noChallenge =
            io.cytenix.akolyt.challenge2.ChallengeState.forType(ChallengeType.NO_CHALLENGE);

    private final ChangeListener listener;
    private final AnalyticsManager tracker;

    private final io.cytenix.akolyt.challenge2.ChallengeState freeRide;
    private final io.cytenix.akolyt.challenge2.ChallengeState bestGear;
    private final ChallengeState constantSpeed;

    private final List<io.cytenix.akolyt.challenge2.ChallengeState> challenges;

    private io.cytenix.akolyt.challenge2.ChallengeState current;
    private io.cytenix.akolyt.challenge2.ChallengeState lastActive;

    public ChallengeManager(ChangeListener listener, AnalyticsManager tracker) {

        this.listener = listener;
        this.tracker = tracker;

        freeRide = io.cytenix.akolyt.challenge2.ChallengeState.forType(ChallengeType.CHALLENGE_FREE_RIDE);
        bestGear = io.cytenix.akolyt.challenge2.ChallengeState.forType(ChallengeType.CHALLENGE_BEST_GEAR);
        constantSpeed = io.cytenix.akolyt.challenge2.ChallengeState.forType(ChallengeType.CHALLENGE_CONSTANT_SPEED);

        // List order sets the sequence in which the challenges are taken on. The sentinel sits
        // last, so findFirstIncomplete falls back to it once the three real ones are done.
        challenges = Arrays.asList(freeRide, bestGear, constantSpeed, noChallenge);

        current = noChallenge;
        lastActive = noChallenge;
    }

    public void update(TripDistances distances) {

        // The sentinel is skipped because its computeProgress throws.
        if (current.type != ChallengeType.NO_CHALLENGE) {

            double newProgress = current.computeProgress(distances);

            // Unchanged progress skips both the refresh and the listener call.
            if (current.getProgress() != newProgress) {

                current.setProgress(newProgress);

                refreshCurrent();
            }
        }
    }

    private void refreshCurrent() {

        io.cytenix.akolyt.challenge2.ChallengeState previous = current;

        // If current is no longer the first incomplete challenge, it has just reached its target.
        // For example, free ride at 99000 plus 1500 gives 100500 of 100000. So it is recorded as
        // last active before current moves on.
        if (previous != findFirstIncomplete()) {

            lastActive = previous;
        }

        updateCurrent();
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getCurrent() {

        return current;
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getChallenge(ChallengeType type) {

        for (io.cytenix.akolyt.challenge2.ChallengeState challenge : challenges) {

            if (challenge.type == type) {

                return challenge;
            }
        }

        // All four ChallengeType values are in the list, so any non-null type finds a match before
        // this point.
        throw new InvalidParameterException("No challenge of this type: " + type.name());
    }

    public io.cytenix.akolyt.challenge2.ChallengeState getLastActive() {

        return lastActive;
    }

    public void resetLastActive() {

        lastActive = noChallenge;
    }

    public void restore(ChallengeSaveState saveState) {

        // Each restore goes through updateProgress, which keeps the larger of the saved and
        // current values, so restoring never lowers progress.
        lastActive = getChallenge(saveState.challenge);
        freeRide.updateProgress(saveState.freeRideDistance);
        bestGear.updateProgress(saveState.bestGearDistance);
        constantSpeed.updateProgress(saveState.constantSpeedDistance);

        // Current is recomputed here without touching lastActive, which the save state has already
        // set directly.
        updateCurrent();
    }

    public void saveTo(ChallengeSaveState saveState) {

        // Raw distances are saved here, not fractions.
        saveState.challenge = lastActive.type;
        saveState.freeRideDistance = freeRide.getProgress();
        saveState.bestGearDistance = bestGear.getProgress();
        saveState.constantSpeedDistance = constantSpeed.getProgress();
    }

    public void applyDistances(ChallengeDistances distances) {

        // Fractions are scaled by each challenge's target, so 0.5 for constant speed becomes
        // 75000. As with restore, this can only raise progress.
        freeRide.updateFraction(distances.freeride);
        bestGear.updateFraction(distances.appropriateGear);
        constantSpeed.updateFraction(distances.constantSpeed);

        updateCurrent();
    }

    public ChallengeDistances getDistances() {

        // Each fraction is capped at 1.0, so a challenge that overshot its target reports 1.0.
        return new ChallengeDistances(
                freeRide.getFraction(),
                bestGear.getFraction(),
                constantSpeed.getFraction()
        );
    }

    private void updateCurrent() {

        io.cytenix.akolyt.challenge2.ChallengeState next = findFirstIncomplete();

        if (current != next) {

            current = next;
            // Fires only when current actually changes to a different challenge.
            listener.onChanged();
        }
    }

    private io.cytenix.akolyt.challenge2.ChallengeState findFirstIncomplete() {

        for (io.cytenix.akolyt.challenge2.ChallengeState challenge : challenges) {

            if (challenge.isComplete() == false) {

                return challenge;
            }
        }

        return noChallenge;
    }

    /**
     * isChallengeSelected, isChallengeReady and isChallengeCompleted report whether the free-ride,
     * best-gear and constant-speed challenges, respectively, have reached their targets.
     */
    @Override
    public boolean isChallengeSelected() {

        return freeRide.isComplete();
    }

    @Override
    public boolean isChallengeReady() {

        return bestGear.isComplete();
    }

    @Override
    public boolean isChallengeCompleted() {

        return constantSpeed.isComplete();
    }

    /**
     * Called from update, restore or applyDistances whenever current switches to a different
     * challenge.
     */
    public interface ChangeListener {

        void onChanged();
    }
}
