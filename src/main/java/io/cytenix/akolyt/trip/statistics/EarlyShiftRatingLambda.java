/*
 * Rates a trip's early shift-up count lazily: invoke re-reads the count from TripDetail and the
 * EARLY_SHIFT_UP_COUNT reference from StatWeights each time, then hands both to the injected
 * comparator for a StatRating.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import io.cytenix.akolyt.timeline.TripDetail;

/**
 * Stat item rating determination logic.
 */
final class EarlyShiftRatingLambda extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        // Function0's boxed entry point; callers holding the concrete type can call computeRating
        // directly.
        return computeRating();
    }

    public final StatRating computeRating() {
        return (StatRating) comparator.invoke(tripDetail.getEarlyGearShiftUpsCount(), weights.scoreFor(StatType.EARLY_SHIFT_UP_COUNT));
    }

    EarlyShiftRatingLambda(Function2 function2, TripDetail tripDetail, StatWeights statWeights) {
        super(0);
        this.comparator = function2;
        this.tripDetail = tripDetail;
        this.weights = statWeights;
    }

    final Function2 comparator;
    final TripDetail tripDetail;
    final StatWeights weights;
}
