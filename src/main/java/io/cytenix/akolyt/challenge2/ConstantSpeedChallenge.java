/*
 * Constant-speed challenge that completes at a target of 150000, adding each update's braking
 * distance to its stored progress.
 */
package io.cytenix.akolyt.challenge2;

import io.cytenix.akolyt.R;
import io.cytenix.driving.TripDistances;

public class ConstantSpeedChallenge extends ChallengeState {

    ConstantSpeedChallenge() {

        super(ChallengeType.CHALLENGE_CONSTANT_SPEED, 150000, R.string.challenge_constant_speed_succeeded);
    }

    @Override
    double computeProgress(TripDistances distances) {

        return getProgress() + distances.brakingDistance;
    }
}
