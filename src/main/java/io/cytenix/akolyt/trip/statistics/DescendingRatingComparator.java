/*
 * Maps a pair of user value and reference value to a StatRating where the larger user value wins;
 * the builder pairs it with distance stats, and the single INSTANCE is shared by the rating
 * lambdas.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 *  Rates a value against its reference value; a higher value is better.
 */
final class DescendingRatingComparator extends Lambda implements Function2 {
    @Override
    public Object invoke(Object userValue, Object communityValue) {
        // Both arguments arrive boxed; any Number is accepted and is cut to int by intValue before
        // the comparison.
        return compareRatings(((Number) userValue).intValue(), ((Number) communityValue).intValue());
    }

    /**
     * Example: 7 against 5 gives GOOD, 5 against 5 gives AVERAGE, 3 against 5 gives BAD.
     */
    public final StatRating compareRatings(int userValue, int communityValue) {
        if (userValue > communityValue) {
            return StatRating.GOOD;
        } else if (userValue == communityValue) {
            return StatRating.AVERAGE;
        } else {
            return StatRating.BAD;
        }
    }

    public static final DescendingRatingComparator INSTANCE = new DescendingRatingComparator();

    DescendingRatingComparator() {
        super(2);
    }
}
