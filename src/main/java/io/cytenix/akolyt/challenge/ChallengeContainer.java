/*
 * Gson-serialised wrapper stored under GAME_DATA that keeps the challenge save state under the
 * "challenges" key; outside deserialisation, instances come from createDefault.
 */
package io.cytenix.akolyt.challenge;

import com.google.gson.annotations.SerializedName;

import io.cytenix.akolyt.challenge2.ChallengeSaveState;

public class ChallengeContainer {
    @SerializedName("challenges")
    public ChallengeSaveState challenges;

    private ChallengeContainer(ChallengeSaveState challengeSaveState) {
        challenges = challengeSaveState;
    }

    public static ChallengeContainer createDefault() {
        return new ChallengeContainer(ChallengeSaveState.createDefault());
    }
}
