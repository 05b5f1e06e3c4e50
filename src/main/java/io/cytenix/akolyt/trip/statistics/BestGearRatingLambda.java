/*
 * Rates a trip's best-gear distance on demand by passing the held TripDetail's value and the
 * shared StatWeights reference for BEST_GEAR_DISTANCE to the injected comparator, which returns
 * the StatRating.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import io.cytenix.akolyt.timeline.TripDetail;

/**
 * Stat item rating determination logic.
 */
final class BestGearRatingLambda extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        return computeRating();
    }

    public final StatRating computeRating() {
        // Dividing by 1000 and rounding gives the comparator a whole number; it reads both
        // arguments with intValue anyway.
        return (StatRating) comparator.invoke(Math.round(tripDetail.getAppropriateGearDistance() / 1000), weights.scoreFor(StatType.BEST_GEAR_DISTANCE));
    }

    BestGearRatingLambda(Function2 function2, TripDetail tripDetail, StatWeights statWeights) {
        super(0);
        this.comparator = function2;
        this.tripDetail = tripDetail;
        this.weights = statWeights;
    }

    final Function2 comparator;
    final TripDetail tripDetail;
    final StatWeights weights;
}
