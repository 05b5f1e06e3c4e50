/*
 * Immutable value returned by ApiService.getPreTripCheckUp for a car, holding recommendations and
 * a safety capital that may be null, with equality, hashing and text over both fields.
 */
package io.cytenix.core.checkup.pre;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.recommendation.Recommendation;

import java.util.List;

public final class PreTripCheckUp {

    private final List<Recommendation> recommendations;
    private final Double safetyCapital;

    public PreTripCheckUp(List<Recommendation> recommendations, Double safetyCapital) {
        // Construction fails on a null list, so the recommendations getter never yields null.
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
            // Both fields must match; areEqual lets a null capital equal only another null
            // capital.
            return (other instanceof PreTripCheckUp) && Intrinsics.areEqual((Object) this.recommendations, (Object) ((PreTripCheckUp) other).recommendations) && Intrinsics.areEqual((Object) this.safetyCapital, (Object) ((PreTripCheckUp) other).safetyCapital);
        } else {
            return true;
        }
    }

    public int hashCode() {
        int i = 0;
        List<Recommendation> list = this.recommendations;
        // Combines as 31 times the list hash plus the capital hash, so an empty list with a null
        // capital hashes to 1 * 31 + 0 = 31.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        Double d = this.safetyCapital;
        if (d != null) {
            i = d.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "PreTripCheckUp(recommendations=" + this.recommendations + ", safetyCapital=" + this.safetyCapital + ")";
    }
}
