package io.cytenix.akolyt.remote;

import b.e.b.j;

import io.d.d.h;
import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.recommendation.RecommendationType;

/**
 * Keeps only recommendations whose type is not UNKNOWN, so the car check-up never lists unknown
 * entries.
 */
final class CarKnownRecommendationFilter implements h<Recommendation> {
    public static final CarKnownRecommendationFilter INSTANCE = new CarKnownRecommendationFilter();

    @Override
    public boolean test(final Recommendation it) {
        return isKnown(it);
    }

    public final boolean isKnown(final Recommendation it) {
        j.b(it, "it");
        return it.getType() != RecommendationType.UNKNOWN;
    }
}
