/*
 * Serves CarSource calls through ApiService and converts between CarDTO and Car with the injected
 * CarMapper. fetchCar requests one car and maps the reply to a Car. saveCar converts the car to a
 * DTO when the Single is subscribed, sends it as an update under the DTO's own id, and maps the
 * server's reply back to a Car. Mapping failures, including failed null checks, end the Single
 * with that error instead of throwing to the caller.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.CarDTO;

import java.util.concurrent.Callable;

/**
 * Remote CarSource implementation backed by the server API.
 */
public final class RemoteCarRepository implements CarSource {

    private final ApiService serverApi;

    /**
     * Converts in both directions: toDto before an update, fromDto on every reply.
     */
    private final CarMapper carMarshaller;

    // Operations
    @Override
    public Single<Car> fetchCar(int carId) {
        // The Single from the API yields the DTO, and map turns it into a Car; API errors pass
        // through unchanged.
        Single<CarDTO> call = serverApi.getCar(carId);

        Single<Car> result = call.map(new Function<CarDTO, Car>() {
            @Override
            public Car apply(CarDTO carDTO) {
                return toCar(carDTO);
            }

            public final Car toCar(CarDTO it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return getCarMarshaller(RemoteCarRepository.this).fromDto(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(result, "serverApi.getCar(carId.t…carMarshaller.toCar(it) }");

        return result;
    }

    @Override
    public Single<Car> saveCar(final Car car) {
        Intrinsics.checkParameterIsNotNull(car, "car");
        Single<Car> result

                = Single
                .fromCallable((Callable<CarDTO>) new Callable<CarDTO>() {
                    @Override
                    public CarDTO call() {
                        return convertToDto();
                    }

                    public final CarDTO convertToDto() {
                        return getCarMarshaller(RemoteCarRepository.this).toDto(car);
                    }
                })
                .flatMap(new Function<CarDTO, Single<CarDTO>>() {
                    @Override
                    public Single<CarDTO> apply(CarDTO carDTO) {
                        return updateRemote(carDTO);
                    }

                    public final Single<CarDTO> updateRemote(CarDTO it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        ApiService apiService = getServerApi(RemoteCarRepository.this);
                        // The update targets the id carried by the DTO; a DTO with a null id fails
                        // the check below, and the Single errors before updateCar is called.
                        Integer id = it.getId();
                        Intrinsics.checkExpressionValueIsNotNull(id, "it.id");

                        return (Single<CarDTO>) apiService.updateCar(id, it);
                    }
                })
                .map(new Function<CarDTO, Car>() {
                    @Override
                    public Car apply(CarDTO carDTO) {
                        return toCar(carDTO);
                    }

                    public final Car toCar(CarDTO it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        return getCarMarshaller(RemoteCarRepository.this).fromDto(it);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(result, "Single.fromCallable { ca…carMarshaller.toCar(it) }");
        return result;
    }

    public RemoteCarRepository(ApiService serverApi, CarMapper carMarshaller) {
        super();

        Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
        Intrinsics.checkParameterIsNotNull(carMarshaller, "carMarshaller");

        this.serverApi = serverApi;
        this.carMarshaller = carMarshaller;
    }

    /**
     * Static accessors that let the anonymous classes read the private fields.
     */
    public static final CarMapper getCarMarshaller(RemoteCarRepository $this) {
        return $this.carMarshaller;
    }

    public static final ApiService getServerApi(RemoteCarRepository $this) {
        return $this.serverApi;
    }
}
