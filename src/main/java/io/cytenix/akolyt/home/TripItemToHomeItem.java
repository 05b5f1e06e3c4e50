/*
 * Builds the last-trip card from the first matching trip. It passes true as the second argument
 * and multiplies the average efficiency by 100 before handing it to LastTripItem.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;

final class TripItemToHomeItem<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final TripItemToHomeItem INSTANCE = new TripItemToHomeItem();

    TripItemToHomeItem() {
    }

    @Override
    public Object apply(Object obj) {
        return toHomeItem((Trip) obj);
    }

    public final HomeItem toHomeItem(Trip it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return new LastTripItem(it.getTripId(), true, it.getStartedAt(), it.getAverageEfficiency() * 100);
    }
}
