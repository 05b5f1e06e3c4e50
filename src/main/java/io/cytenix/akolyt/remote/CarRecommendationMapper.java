/*
 * Function applied to each RecommendationDTO when ApiRepositoryImpl builds a PreTripCheckUp. It
 * checks that the DTO is not null and hands it to RecommendationMapper.toRecommendation.
 * CarKnownRecommendationFilter then screens the result for the UNKNOWN type.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.recommendation.RecommendationMapper;
import io.cytenix.dto.RecommendationDTO;

final class CarRecommendationMapper implements Function<RecommendationDTO, Recommendation> {
    public static final CarRecommendationMapper INSTANCE = new CarRecommendationMapper();

    @Override
    public Recommendation apply(final RecommendationDTO it) {
        return toRecommendation(it);
    }

    public final Recommendation toRecommendation(final RecommendationDTO it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return RecommendationMapper.toRecommendation(it);
    }
}
