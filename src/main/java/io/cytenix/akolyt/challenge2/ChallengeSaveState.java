/*
 * Holds ChallengeManager progress as Gson-mapped fields so it can be persisted as JSON.
 */
package io.cytenix.akolyt.challenge2;

import com.google.gson.annotations.SerializedName;

public class ChallengeSaveState {

    /**
     * Renaming any of these keys stops JSON written under the old name from filling the field.
     */
    @SerializedName("freerideChallengeDistance")
    public double freeRideDistance;

    @SerializedName("bestGearChallengeDistance")
    public double bestGearDistance;

    @SerializedName("constantSpeedChalengeDistance")
    public double constantSpeedDistance;

    @SerializedName("challengeToValidate")
    public ChallengeType challenge;

    /**
     * Starts with NO_CHALLENGE and zero for all three distances.
     */
    public static ChallengeSaveState createDefault() {

        return new ChallengeSaveState(ChallengeType.NO_CHALLENGE);
    }

    private ChallengeSaveState(ChallengeType challenge) {

        this.challenge = challenge;
    }
}
