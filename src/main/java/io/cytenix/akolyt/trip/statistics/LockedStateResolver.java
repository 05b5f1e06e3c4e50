/*
 * Singleton zero-argument function that always yields StatRating.LOCKED. LockedStatItem passes
 * INSTANCE as its resolver, so every locked item rates LOCKED.
 */
package io.cytenix.akolyt.trip.statistics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LockedStateResolver extends Lambda implements Function0 {
    public static final LockedStateResolver INSTANCE;

    @Override
    public Object invoke() {
        return this.resolve();
    }

    public final StatRating resolve() {
        return StatRating.LOCKED;
    }

    LockedStateResolver() {
        super(0);
    }

    static {
        LockedStateResolver resolver = new LockedStateResolver();
        INSTANCE = resolver;
    }
}
