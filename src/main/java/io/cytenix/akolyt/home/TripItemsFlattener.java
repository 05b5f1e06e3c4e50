/*
 * Re-emits the user-filtered trip list one element at a time, in list order, so firstOrError can
 * take the first. An empty list completes at once, which triggers the missing-trip fallback.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;

import java.util.List;

final class TripItemsFlattener<T, R> implements io.reactivex.functions.Function {
    public static final TripItemsFlattener INSTANCE = new TripItemsFlattener();

    TripItemsFlattener() {
    }

    public final io.reactivex.Observable<Trip> flattenTrips(List<Trip> it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return io.reactivex.Observable.fromIterable((Iterable) it);
    }

    @Override
    public final Object apply(Object obj) {
        return flattenTrips((List) obj);
    }
}
