/*
 * Free-ride challenge that completes at a target of 100000, adding each update's impact distance
 * to its stored progress.
 */
package io.cytenix.akolyt.challenge2;

import io.cytenix.akolyt.R;
import io.cytenix.driving.TripDistances;

public class FreeRideChallenge extends ChallengeState {

    FreeRideChallenge() {

        super(ChallengeType.CHALLENGE_FREE_RIDE, 100000, R.string.challenge_freeride_succeeded);
    }

    @Override
    double computeProgress(TripDistances distances) {

        return getProgress() + distances.impactDistance;
    }
}
