package io.cytenix.akolyt.trip.checkup;

import b.e.b.j;

import io.d.p;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationSource;

/**
 * Passes the recommendation source's stream through unchanged; no caching, mapping or error
 * handling happens here.
 */
public final class CheckUpService {

    private final RecommendationSource recommendationDataSource;

    public CheckUpService(RecommendationSource recommendationDataSource) {
        j.b(recommendationDataSource, "recommendationDataSource");
        this.recommendationDataSource = recommendationDataSource;
    }

    public final p<PreTripCheckUp> fetchRecommendation() {
        return this.recommendationDataSource.observe();
    }

}
