/*
 * Best-gear challenge that completes at a target of 20000, adding each update's positive distance
 * to its stored progress.
 */
package io.cytenix.akolyt.challenge2;

import io.cytenix.akolyt.R;
import io.cytenix.driving.TripDistances;

public class BestGearChallenge extends ChallengeState {

    BestGearChallenge() {

        super(ChallengeType.CHALLENGE_BEST_GEAR, 20000, R.string.challenge_gsi_succeeded);
    }

    @Override
    double computeProgress(TripDistances distances) {

        return getProgress() + distances.positiveDistance;
    }
}
