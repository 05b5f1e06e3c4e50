/*
 * Identifies the three challenges and the no-challenge sentinel; Gson reads and writes the
 * serialized names in the save state.
 */
package io.cytenix.akolyt.challenge2;

import com.google.gson.annotations.SerializedName;

public enum ChallengeType {

    @SerializedName("NO_CHALLENGE")
    NO_CHALLENGE,

    @SerializedName("CHALLENGE_FREERIDE")
    CHALLENGE_FREE_RIDE,

    @SerializedName("CHALLENGE_BEST_GEAR")
    CHALLENGE_BEST_GEAR,

    @SerializedName("CHALLENGE_CONSTANT_SPEED")
    CHALLENGE_CONSTANT_SPEED,
}
