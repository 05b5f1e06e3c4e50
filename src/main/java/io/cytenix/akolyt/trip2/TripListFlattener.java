/*
 * Turns the trip list emitted by a Single into an Observable that emits each trip in list order,
 * so getUnsyncedTrips can map them one by one; an empty list completes without items. The class
 * holds no state, so INSTANCE is shared.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.persistence.room.LocalTripEntity;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class TripListFlattener<T, R> implements Function {
    public static final TripListFlattener INSTANCE = new TripListFlattener<>();

    @Override
    public Object apply(Object obj) {
        return flattenTrips((List)obj);
    }

    public final Observable<LocalTripEntity> flattenTrips(List<LocalTripEntity> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");

        return Observable.fromIterable((Iterable)it);
    }
}
