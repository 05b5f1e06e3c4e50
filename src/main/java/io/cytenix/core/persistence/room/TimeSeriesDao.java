package io.cytenix.core.persistence.room;

import io.d.p;

import java.util.List;

public interface TimeSeriesDao {

    void insert(LocalRawTimeSeriesEntity timeSeries);

    /**
     * The implementation drops rows without latitude and orders the rest by DATE.
     */
    p<List<LocalRawTimeSeriesEntity>> findByTripId(long tripId);

}
