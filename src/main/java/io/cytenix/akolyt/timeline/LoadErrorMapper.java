/*
 * Turns any load error into a failed Single that carries a new ConversionException built from the
 * original throwable; TripDetailMapper plugs it into onErrorResumeNext.
 */
package io.cytenix.akolyt.timeline;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.cytenix.core.events.EventSummary;

final class LoadErrorMapper<T, R> implements io.reactivex.functions.Function {
    public static final LoadErrorMapper INSTANCE = new LoadErrorMapper<>();

    @Override
    public Object apply(Object p1)
    {
        return this.toLoadError((Throwable)p1);
    }

    public final Single<EventSummary> toLoadError(Throwable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The returned Single never emits a value, so the EventSummary type only has to match the
        // stream it replaces.
        return Single.error((Throwable) new ConversionException(it));
    }
}
