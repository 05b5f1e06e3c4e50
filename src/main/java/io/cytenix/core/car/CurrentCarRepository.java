package io.cytenix.core.car;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * storeCurrentCar yields a Car, while clearing the current car only signals completion.
 */
public interface CurrentCarRepository
{
    Single<Car> getCurrentCar();

    Single<Car> storeCurrentCar(Car car);

    Completable clearCurrentCar();
}
