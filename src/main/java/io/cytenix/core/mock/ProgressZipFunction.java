package io.cytenix.core.mock;

import io.reactivex.functions.BiFunction;

// Keeps the progress index and drops the tick value.
final class ProgressZipFunction<T1, T2, R> implements BiFunction<T1, T2, R> {
    public static final ProgressZipFunction INSTANCE = new ProgressZipFunction();

    @Override
    public final Object apply(Object index, Object tick) {
        ((Number) index).intValue();
        ((Number) tick).longValue();
        return (index);
    }
}
