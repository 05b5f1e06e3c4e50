/*
 * Gson-mapped shape of the old stored game model, read by LegacyChallengeMigrator under the
 * GAME_MODEL key. Every field is a boxed type, so values missing from the JSON stay null.
 */
package io.cytenix.akolyt.challenge;

import com.google.gson.annotations.SerializedName;

import io.cytenix.akolyt.challenge2.ChallengeType;

@Deprecated
public class LegacyChallengeModel {
    @SerializedName("challengeId")
    public ChallengeType challengeId;

    @SerializedName("challengeDistance")
    public Double challengeDistance;

    @SerializedName("featureFreeRideEnabled")
    public Boolean featureFreeRideEnabled;
    @SerializedName("featureGsiEnabled")
    public Boolean featureGsiEnabled;
    @SerializedName("featureConstantSpeedEnabled")
    public Boolean featureConstantSpeedEnabled;
}
