package io.cytenix.core.car;

import io.d.Completable;
import io.d.Single;

/**
 * storeCurrentCar yields a Car, while clearing the current car only signals completion.
 */
public interface CurrentCarRepository
{
    Single<Car> getCurrentCar();

    Single<Car> storeCurrentCar(Car car);

    Completable clearCurrentCar();
}
