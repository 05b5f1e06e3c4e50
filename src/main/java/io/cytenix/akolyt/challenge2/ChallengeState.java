/*
 * Base for a challenge: a fixed type, target and success message, plus a progress value that
 * counts as complete once it reaches the target. Subclasses supply computeProgress, whose result
 * ChallengeManager passes to setProgress. Restored or fraction-based values go through
 * updateProgress instead.
 */
package io.cytenix.akolyt.challenge2;

import io.cytenix.driving.TripDistances;

public abstract class ChallengeState {

    private double progress;

    public final ChallengeType type;
    public final int messageId;
    public final double target;

    ChallengeState(ChallengeType type, double target, int messageId) {

        this.type = type;
        this.messageId = messageId;
        this.target = target;
    }

    /**
     * Builds a new instance on each call, so callers must keep the one they get to share its
     * progress.
     */
    static ChallengeState forType(ChallengeType type) {

        switch (type) {

            case NO_CHALLENGE:
                return new NoChallenge();
            case CHALLENGE_FREE_RIDE:
                return new FreeRideChallenge();
            case CHALLENGE_BEST_GEAR:
                return new BestGearChallenge();
            case CHALLENGE_CONSTANT_SPEED:
                return new ConstantSpeedChallenge();
            default:
                throw new UnsupportedOperationException("Unknown challenge type");
        }
    }

    public boolean isComplete() {

        return (progress >= target);
    }

    public double getProgress() {

        return progress;
    }

    public double getFraction() {

        if (type == ChallengeType.NO_CHALLENGE) {

            throw new IllegalStateException("NO_CHALLENGE has no progression");
        }

        // For example, 50000 of 100000 gives 0.5, and 120000 gives 1.0 after the cap.
        return Math.min(1.0, progress / target);
    }

    void setProgress(double progress) {

        // There is no floor here, unlike updateProgress, so this path can lower progress.
        this.progress = progress;
    }

    void updateProgress(double progress) {

        if (type == ChallengeType.NO_CHALLENGE) {

            throw new IllegalStateException("NO_CHALLENGE can't progress");
        }

        // Keeps the larger value, so progress never goes down through this path.
        this.progress = Math.max(progress, this.progress);
    }

    void updateFraction(double fraction) {

        updateProgress(fraction * target);
    }

    abstract double computeProgress(TripDistances distances);
}
