package io.cytenix.core.persistence.room;

import io.d.p;

import java.util.List;

public interface TripDao {
    p<List<LocalTripEntity>> loadTrips(int limit);
    
    p<LocalTripEntity> loadTrip(long id);
    
    /**
     * Returns a long, the type of LocalTripEntity ids.
     */
    long insert(LocalTripEntity entity);
    
    void update(LocalTripEntity trip);
}
