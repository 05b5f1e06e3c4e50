/*
 * Declares reactive operations for reading, saving and updating a car and for clearing its locally
 * cached copy.
 */
package io.cytenix.core.car;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface CarRepository {
    Single<Car> getLocalCar();
    Single<Car> getCarById(int carId);
    Single<Car> getCar();
    Single<Car> saveCar(Car car);
    Single<Car> updateCar(Car car);

    Completable clearLocalCache();
}
