/*
 * Recovery function for the last-trip Single. A NoSuchElementException, which firstOrError raises
 * when the user has no matching trip, becomes a NoLastTripItem card. Any other error is re-emitted
 * unchanged, so the subscriber's error consumer still receives it.
 */
package io.cytenix.akolyt.home;

import java.util.NoSuchElementException;

final class NoSuchTripFallback<T, R> implements io.reactivex.functions.Function {
    public static final NoSuchTripFallback INSTANCE = new NoSuchTripFallback();

    NoSuchTripFallback() {
    }

    @Override
    public Object apply(Object obj) {
        return fallbackOnMissingTrip((Throwable) obj);
    }

    public final io.reactivex.SingleSource<? extends HomeItem> fallbackOnMissingTrip(Throwable it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return (io.reactivex.SingleSource) (it instanceof NoSuchElementException ? io.reactivex.Single.just(new NoLastTripItem()) : io.reactivex.Single.error(it));
    }
}
