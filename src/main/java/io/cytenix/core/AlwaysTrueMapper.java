/*
 * Maps whatever Car a stream emits to true, ignoring its content, through the shared INSTANCE.
 */
package io.cytenix.core;

import io.reactivex.functions.Function;
import io.cytenix.core.car.Car;

final class AlwaysTrueMapper<T, R> implements Function<T, R> {

    public static final AlwaysTrueMapper INSTANCE = new AlwaysTrueMapper<>();

    @Override
    public Object apply(Object o) {
        return alwaysTrue((Car) o);
    }

    public final boolean alwaysTrue(Car it) {
        return true;
    }
}
