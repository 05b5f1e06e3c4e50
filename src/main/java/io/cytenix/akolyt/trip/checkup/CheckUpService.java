/*
 * Wraps a RecommendationSource and exposes its single check-up fetch to the check-up presenter.
 */
package io.cytenix.akolyt.trip.checkup;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationSource;

public final class CheckUpService {

    private final RecommendationSource recommendationDataSource;

    public CheckUpService(RecommendationSource recommendationDataSource) {
        Intrinsics.checkParameterIsNotNull(recommendationDataSource, "recommendationDataSource");
        this.recommendationDataSource = recommendationDataSource;
    }

    /**
     * Returns the source's Single as it is, adding no caching or scheduling, so the caller chooses
     * the threads.
     */
    public final Single<PreTripCheckUp> fetchRecommendation() {
        return this.recommendationDataSource.observe();
    }

}
