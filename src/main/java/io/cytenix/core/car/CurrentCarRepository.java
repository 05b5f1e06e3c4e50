package io.cytenix.core.car;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * saveCar yields a Car, while clearing the current car only signals completion.
 */
public interface CurrentCarRepository
{
    Single<Car> getCar();

    Single<Car> saveCar(Car car);

    Completable clearCurrentCar();
}
