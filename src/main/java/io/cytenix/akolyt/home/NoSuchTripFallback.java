package io.cytenix.akolyt.home;

import java.util.NoSuchElementException;

/**
 * Maps a missing last trip to the empty-trip card.
 */
final class NoSuchTripFallback<T, R> implements io.d.d.e {
    public static final NoSuchTripFallback INSTANCE = new NoSuchTripFallback();

    NoSuchTripFallback() {
    }

    @Override
    public Object apply(Object obj) {
        return fallbackOnMissingTrip((Throwable) obj);
    }

    public final io.d.r<? extends HomeItem> fallbackOnMissingTrip(Throwable it) {
        b.e.b.j.b(it, "it");
        // Only NoSuchElementException becomes NoLastTripItem; any other throwable is handed on
        // unchanged.
        return (io.d.r) (it instanceof NoSuchElementException ? io.d.p.a(new NoLastTripItem()) : io.d.p.a(it));
    }
}
