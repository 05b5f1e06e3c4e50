/*
 * Maps a loaded device to the locally stored car; the device argument is ignored and only orders
 * the car read after the device read.
 */
package io.cytenix.akolyt.login;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.device.Device;

final class CarLoadFunction<T, R> implements Function<Device, Single<Car>> {

    final CarRepository carRepository;

    CarLoadFunction(CarRepository carRepository) {
        this.carRepository = carRepository;
    }

    @Override
    public Single<Car> apply(Device it) {
        return carRepository.getLocalCar();
    }
}
