package io.cytenix.akolyt.timeline;

import b.e.b.j;
import io.d.p;
import io.cytenix.core.events.EventSummary;

/**
 * Turns any error into a new one that wraps the original in a ConversionException. It keeps no
 * state, so one INSTANCE is shared.
 */
final class LoadErrorMapper<T, R> implements io.d.d.e {
    public static final LoadErrorMapper INSTANCE = new LoadErrorMapper<>();

    @Override
    public Object apply(Object p1)
    {
        return this.toLoadError((Throwable)p1);
    }

    public final p<EventSummary> toLoadError(Throwable it) {
        j.b(it, "it");
        return p.a((Throwable) new ConversionException(it));
    }
}
