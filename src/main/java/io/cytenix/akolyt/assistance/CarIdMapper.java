/*
 * Maps a Car to its integer id, so that sendAssistanceCall can zip that id with the prepared
 * event.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.core.car.Car;
import io.reactivex.functions.Function;

final class CarIdMapper<T, R> implements Function<T, R> {
    public static final CarIdMapper INSTANCE = new CarIdMapper();

    public final int getCarId(Car car) {
        return car.getCarId();
    }

    @Override
    public Object apply(Object t) {
        return getCarId((Car) t);
    }
}
