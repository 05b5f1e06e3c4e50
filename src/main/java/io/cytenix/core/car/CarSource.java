/*
 * Asynchronous contract for loading a car by id and saving a car, each as a Single yielding a Car
 * or an error.
 */
package io.cytenix.core.car;

import io.reactivex.Single;

public interface CarSource {
    Single<Car> fetchCar(int carId);
    Single<Car> saveCar(Car car);
}
