/*
 * Predicate that ApiRepositoryImpl uses when building a PreTripCheckUp. It keeps a recommendation
 * unless its type is UNKNOWN, so unrecognized entries never reach the checkup. A null
 * recommendation fails the parameter check.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Predicate;
import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.recommendation.RecommendationType;

final class CarKnownRecommendationFilter implements Predicate<Recommendation> {
    public static final CarKnownRecommendationFilter INSTANCE = new CarKnownRecommendationFilter();

    @Override
    public boolean test(final Recommendation it) {
        return isKnown(it);
    }

    public final boolean isKnown(final Recommendation it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getType() != RecommendationType.UNKNOWN;
    }
}
