/*
 * Routes car reads and writes between the local current-car store and the remote CarSource. Reads
 * start from the local car to learn its id, go remote when needed, and fall back on local data for
 * I/O failures. Updates go remote first and then cache the server's answer locally.
 */
package io.cytenix.core.car;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;

/**
 * Combines the locally stored current car with CarSource for remote calls.
 */
public final class CarRepositoryImpl implements CarRepository {

    private final CurrentCarRepository localRepository;
    private final CarSource remoteRepository;

    public CarRepositoryImpl(CurrentCarRepository localRepository,
                             CarSource remoteRepository) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
    }

    @Override public Single<Car> getLocalCar() {
        return localRepository.getCar();
    }

    /**
     * When the local car's id matches, it is returned without a network call. A DeviceException
     * from either the local read or the remote fetch triggers a fetch by id, and any other error
     * passes through.
     */
    @Override public Single<Car> getCarById(int id) {
        return localRepository.getCar().flatMap(it -> {
            final Single<Car> car;
            if (it.getCarId() == id) {
                car = Single.just(it);
            } else {
                car = remoteRepository.fetchCar(id);
            }
            return car;
        }).onErrorResumeNext(it -> {
            if (it instanceof DeviceException) {
                return remoteRepository.fetchCar(id);
            } else {
                return Single.error(it);
            }
        });
    }

    /**
     * Refreshes the local car from the server and stores the result. An IOException at any stage,
     * including the save, falls back to whatever is stored locally.
     */
    @Override public Single<Car> getCar() {
        return localRepository.getCar()
                .flatMap(car -> remoteRepository.fetchCar(car.getCarId()))
                .flatMap(car -> localRepository.saveCar(car))
                .onErrorResumeNext(it -> {
                    if (it instanceof IOException) {
                        return localRepository.getCar();
                    } else {
                        return Single.error(it);
                    }
                });
    }

    @Override public Single<Car> saveCar(Car car) {
        return localRepository.saveCar(car);
    }

    /**
     * The local copy is written only after the remote save succeeds, so a failed remote call
     * leaves local data untouched.
     */
    @Override public Single<Car> updateCar(Car updatedCar) {
        return remoteRepository.saveCar(updatedCar)
                .flatMap(car -> localRepository.saveCar(car));
    }

    @Override public Completable clearLocalCache() {
        return localRepository.clearCurrentCar();
    }
}
