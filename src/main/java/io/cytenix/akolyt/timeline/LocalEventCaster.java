/*
 * Casts each EventSummary coming through an RxJava map to Trip, so later steps can read trip
 * fields.
 */
package io.cytenix.akolyt.timeline;

import kotlin.jvm.internal.Intrinsics;
import io.cytenix.akolyt.trip2.Trip;
import io.cytenix.core.events.EventSummary;

final class LocalEventCaster<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final LocalEventCaster INSTANCE = new LocalEventCaster<>();

    @Override
    public Object apply(Object p1)
    {
        return this.toLocalEvent((EventSummary)p1);
    }

    public final Trip toLocalEvent(EventSummary it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // A summary that is not a Trip throws ClassCastException here, and map delivers that as
        // the stream's error.
        return (Trip)it;
    }
}
