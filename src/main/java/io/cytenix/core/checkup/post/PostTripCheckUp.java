/*
 * Immutable value returned by ApiService.getPostTripCheckUp, pairing a list of recommendations
 * with a safety capital that may be null, and compared, hashed and printed by both fields.
 */
package io.cytenix.core.checkup.post;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.recommendation.Recommendation;

import java.util.List;

public final class PostTripCheckUp {

    private final List<Recommendation> recommendations;
    private final Double safetyCapital;

    public PostTripCheckUp(List<Recommendation> recommendations, Double safetyCapital) {
        // A null list is rejected at construction, so getRecommendations never returns null.
        Intrinsics.checkParameterIsNotNull(recommendations, "recommendations");
        this.recommendations = recommendations;
        this.safetyCapital = safetyCapital;
    }

    public final List<Recommendation> getRecommendations() {
        return this.recommendations;
    }

    public final Double getSafetyCapital() {
        return this.safetyCapital;
    }

    public boolean equals(Object other) {
        if (this != other) {
            // Intrinsics.areEqual treats two nulls as equal, so two check-ups with equal lists and
            // no capital are equal.
            return (other instanceof PostTripCheckUp) && Intrinsics.areEqual((Object) this.recommendations, (Object) ((PostTripCheckUp) other).recommendations) && Intrinsics.areEqual((Object) this.safetyCapital, (Object) ((PostTripCheckUp) other).safetyCapital);
        } else {
            return true;
        }
    }

    public int hashCode() {
        int i = 0;
        List<Recommendation> list = this.recommendations;
        // The hash is 31 times the list hash plus the capital hash, with a null capital adding 0;
        // an empty list (hash 1) and no capital gives 31.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        Double d = this.safetyCapital;
        if (d != null) {
            i = d.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "PostTripCheckUp(recommendations=" + this.recommendations + ", safetyCapital=" + this.safetyCapital + ")";
    }
}
