package io.cytenix.akolyt.trip.safety;

import b.e.b.j;

import io.d.d.e;
import io.d.p;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.recommendation.RecommendationSource;

/**
 * Recommendation source backed by the server API. The car whose check-up is fetched comes from the
 * car repository, not from the caller.
 */
public final class TripRepository implements RecommendationSource {
    private final ApiService serverApi;
    private final CarRepository carRepository;

    public TripRepository(ApiService serverApi, CarRepository carRepository) {
        j.b(serverApi, "serverApi");
        j.b(carRepository, "carRepository");
        this.serverApi = serverApi;
        this.carRepository = carRepository;
    }

    @Override
    public p<PreTripCheckUp> observe() {
        // Load the check-up for whichever car is currently selected.
        p<PreTripCheckUp> recommendations =
                carRepository.getCurrentCar().a(new e<Car, p<PreTripCheckUp>>() {
                    @Override
                    public p<PreTripCheckUp> apply(Car it) {
                        // The request is keyed by the car id only; no other car data is sent.
                        return serverApi.getPreTripCheckUp(it.getId());
                    }
                });

        return recommendations;
    }
}
