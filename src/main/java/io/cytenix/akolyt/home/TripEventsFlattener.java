/*
 * Turns the list of event summaries into an Observable that emits each one in list order, so later
 * operators can cast and regroup them. An empty list completes without emitting.
 */
package io.cytenix.akolyt.home;

import io.cytenix.core.events.EventSummary;

import java.util.List;

final class TripEventsFlattener<T, R> implements io.reactivex.functions.Function {
    public static final TripEventsFlattener INSTANCE = new TripEventsFlattener();

    TripEventsFlattener() {
    }

    public final io.reactivex.Observable<EventSummary> flattenEvents(List<? extends EventSummary> it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return io.reactivex.Observable.fromIterable((Iterable) it);
    }

    @Override
    public final Object apply(Object obj) {
        return flattenEvents((List) obj);
    }
}
