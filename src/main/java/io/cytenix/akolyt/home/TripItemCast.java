package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.core.events.EventSummary;

/**
 * Casts each summary to Trip, so a summary of another type fails the chain with
 * ClassCastException.
 */
final class TripItemCast<T, R> implements io.d.d.e<T, R> {
    public static final TripItemCast INSTANCE = new TripItemCast();

    TripItemCast() {
    }

    @Override
    public Object apply(Object obj) {
        return apply((EventSummary) obj);
    }

    public final Trip apply(EventSummary it) {
        b.e.b.j.b(it, "it");
        return (Trip) it;
    }
}
