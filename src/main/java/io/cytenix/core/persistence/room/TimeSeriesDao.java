/*
 * Declares storing one raw time-series sample and reading a trip's samples as a Single.
 */
package io.cytenix.core.persistence.room;

import io.reactivex.Single;

import java.util.List;

public interface TimeSeriesDao {

    void insert(LocalRawTimeSeriesEntity timeSeries);

    Single<List<LocalRawTimeSeriesEntity>> findByTripId(long tripId);

}
