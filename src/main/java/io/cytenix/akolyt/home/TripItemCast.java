/*
 * Casts each event summary to Trip. A summary of any other type throws ClassCastException inside
 * map, which ends the last-trip pipeline with an error rather than skipping that element.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.core.events.EventSummary;

final class TripItemCast<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final TripItemCast INSTANCE = new TripItemCast();

    TripItemCast() {
    }

    @Override
    public Object apply(Object obj) {
        return apply((EventSummary) obj);
    }

    public final Trip apply(EventSummary it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return (Trip) it;
    }
}
