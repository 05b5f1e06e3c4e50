/*
 * Supplies the pre-trip check-up as a recommendation source. It first reads the locally stored
 * car, then requests that car's check-up from the server API, chaining both steps as one Single.
 */
package io.cytenix.akolyt.trip.safety;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.recommendation.RecommendationSource;

public final class TripRepository implements RecommendationSource {
    private final ApiService serverApi;
    private final CarRepository carRepository;

    /**
     * Both collaborators are required; passing null for either one throws at construction.
     */
    public TripRepository(ApiService serverApi, CarRepository carRepository) {
        Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
        Intrinsics.checkParameterIsNotNull(carRepository, "carRepository");
        this.serverApi = serverApi;
        this.carRepository = carRepository;
    }

    @Override
    public Single<PreTripCheckUp> observe() {
        // Load the check-up for whichever car is currently selected.
        Single<PreTripCheckUp> recommendations =
                carRepository.getLocalCar().flatMap(new Function<Car, Single<PreTripCheckUp>>() {
                    @Override
                    public Single<PreTripCheckUp> apply(Car it) {
                        // The server request is built only after getLocalCar succeeds. If that
                        // Single fails, its error reaches the subscriber and no request is made.
                        return serverApi.getPreTripCheckUp(it.getCarId());
                    }
                });

        return recommendations;
    }
}
