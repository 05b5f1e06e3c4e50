/*
 * Declares trip persistence: loadTrips and loadTrip return RxJava Singles, insert returns a long,
 * and update takes a whole entity.
 */
package io.cytenix.core.persistence.room;

import io.reactivex.Single;

import java.util.List;

public interface TripDao {
    Single<List<LocalTripEntity>> loadTrips(int limit);
    
    Single<LocalTripEntity> loadTrip(long id);
    
    long insert(LocalTripEntity entity);
    
    void update(LocalTripEntity trip);
}
