package io.cytenix.akolyt.challenge2;

import io.cytenix.driving.TripDistances;

public class NoChallenge extends ChallengeState {

    /*
        No challenge has no progression and should never be updated during execution.
     */

    protected NoChallenge() {

        // Target 0 makes isComplete always true, so the manager only uses this as the fallback
        // after the other challenges.
        super(ChallengeType.NO_CHALLENGE, 0, 0);
    }

    @Override
    public double computeProgress(TripDistances segment) {

        throw new IllegalStateException("No Challenge has no driven distance");
    }
}
