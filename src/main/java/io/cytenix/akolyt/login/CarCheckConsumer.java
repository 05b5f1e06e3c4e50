/*
 * Fails a car stream with CarLookupException when CarValidator reports the car incomplete, and
 * lets a complete car pass unchanged.
 */
package io.cytenix.akolyt.login;

import io.reactivex.functions.Consumer;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarLookupException;
import io.cytenix.akolyt.car.CarValidator;

final class CarCheckConsumer<T> implements Consumer<Car> {

    public static final CarCheckConsumer INSTANCE = new CarCheckConsumer();

    @Override
    public void accept(Car it) throws Exception {
        if (!CarValidator.isComplete(it)) {
            throw new CarLookupException();
        }
    }
}
