/*
 * Rates free-wheel time in seconds: the total is fixed when the object is built, and each invoke
 * compares it through the injected comparator with the FREE_WHEEL_DURATION reference from the
 * shared StatWeights.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Stat item rating determination logic.
 */
final class FreeWheelRatingLambda extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        return computeRating();
    }

    public final StatRating computeRating() {
        return (StatRating) comparator.invoke(seconds, weights.scoreFor(StatType.FREE_WHEEL_DURATION));
    }

    FreeWheelRatingLambda(Function2 function2, int i, StatWeights statWeights) {
        super(0);
        this.comparator = function2;
        // Only the seconds are kept, not the trip, so later invokes see no change in trip data.
        this.seconds = i;
        this.weights = statWeights;
    }

    final Function2 comparator;
    final int seconds;
    final StatWeights weights;
}
