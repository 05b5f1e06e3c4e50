package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;

import java.util.List;

/**
 * Turns the filtered list back into single trips.
 */
final class TripItemsFlattener<T, R> implements io.d.d.e {
    public static final TripItemsFlattener INSTANCE = new TripItemsFlattener();

    TripItemsFlattener() {
    }

    /**
     * An empty list gives no trips.
     */
    public final io.d.l<Trip> flattenTrips(List<Trip> it) {
        b.e.b.j.b(it, "it");
        return io.d.l.a((Iterable) it);
    }

    @Override
    public final Object apply(Object obj) {
        return flattenTrips((List) obj);
    }
}
