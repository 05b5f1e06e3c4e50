package io.cytenix.akolyt.home;

import io.cytenix.core.events.EventSummary;

import java.util.List;

/**
 * Turns one emitted list of summaries into a stream of single summaries.
 */
final class TripEventsFlattener<T, R> implements io.d.d.e {
    public static final TripEventsFlattener INSTANCE = new TripEventsFlattener();

    TripEventsFlattener() {
    }

    /**
     * An empty list gives a stream with no summaries.
     */
    public final io.d.l<EventSummary> flattenEvents(List<? extends EventSummary> it) {
        b.e.b.j.b(it, "it");
        return io.d.l.a((Iterable) it);
    }

    @Override
    public final Object apply(Object obj) {
        return flattenEvents((List) obj);
    }
}
