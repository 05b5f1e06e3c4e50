/*
 * Declares trip operations: creating an unsynced trip from a car id, measurements, scores, a
 * GearAnalysis and a nickname; loading one or all unsynced trips; linking a recorded TimeSeries to
 * a car; and inserting a local entity. Results arrive through RxJava Single or Completable, except
 * insert, which returns a long directly.
 */
package io.cytenix.akolyt.trip2;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.cytenix.core.persistence.room.LocalTripEntity;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.driving.gear.state.GearAnalysis;
import java.util.List;

public interface TripRepository {

    Single<UnsyncedTrip> createUnsyncedTrip(long carId, float distance, long duration, float averageEfficiency,
                                       float idleDistance, float appropriateRevolutionDistance,
                                       int score, int bonusScore, int drivingScore,
                                       float havingSpeedDistance, GearAnalysis gearAnalysis, String nickname);

    Single<UnsyncedTrip> getTrip(long tripId);

    Single<List<UnsyncedTrip>> getUnsyncedTrips();

    Completable associateWithCar(TimeSeries trip, long carId);

    long insert(LocalTripEntity trip);
}
