/*
 * Loads a trip's location points either from the local raw time-series table or from the server
 * and returns them as one LocationsList. The local branch turns stored rows into coordinate pairs;
 * the server branch requests pages in sequence, merges them and maps each entry's location.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.model.LocationsList;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.persistence.room.TimeSeriesDao;
import io.cytenix.dto.TimeSeriesDTO;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.text.MessageFormat;
import java.util.List;

public final class TripLocationsLoader {

    private final TimeSeriesDao localRawTimeSeriesDao;

    private final ApiService serverApi;

    public TripLocationsLoader(TimeSeriesDao localRawTimeSeriesDao, ApiService serverApi) {
        this.localRawTimeSeriesDao = localRawTimeSeriesDao;
        this.serverApi = serverApi;
    }

    public final Single<LocationsList> loadLocations(TripDetail trip, boolean isLocalSeries) {
        if (isLocalSeries) {
            // Rows go out one by one, each becomes a pair, toList gathers the pairs and the list
            // is wrapped; one row missing a coordinate fails the whole Single.
            return localRawTimeSeriesDao.findByTripId(trip.getId()).flatMapObservable(SeriesFlattener.INSTANCE).map(CoordinatesExtractor.INSTANCE).toList().map(LocationsListBuilder.INSTANCE);
        }
        return fetchLocations(trip);
    }

    private final Single<LocationsList> fetchLocations(TripDetail trip) {
        // The interval is start and end in milliseconds joined by a dash, e.g. start 5000 with
        // duration 2000 gives 5000-7000; passing strings keeps MessageFormat from adding grouping
        // separators.
        String dateIntervalParam = MessageFormat.format("{0}-{1}", String.valueOf(trip.getStartDate().getTime()), String.valueOf(trip.getStartDate().getTime() + trip.getDuration()));

        Integer valueOf = trip.getDeviceId();
        if (valueOf == null) {
            // A missing device id throws here, synchronously, before any request is made.
            throw new NullPointerException();
        }
        int deviceId = valueOf.intValue();
        return fetchAllPages(deviceId, dateIntervalParam).reduce(PageMerger.INSTANCE).map(LocationsMapper.INSTANCE).toSingle();
    }

    // Requests pages one after another until the last one and emits the items of each page.
    private final Observable<List<TimeSeriesDTO>> fetchAllPages(final int deviceId, final String dateIntervalParam) {
        // Indexes 0, 1, 2 become offsets 0, 100, 200 through PageIndexScaler; concatMap sends each
        // request only after the previous one completes, and takeUntil still emits the page whose
        // next is null, then ends the range.
        return Observable.range(0, Integer.MAX_VALUE)
                .map(PageIndexScaler.INSTANCE)
                .concatMap(new Function() {
                    @Override
                    public Object apply(Object scaledPage) {
                        return fetchPage(((Number) scaledPage).intValue());
                    }

                    public final Observable fetchPage(int offset) {
                        return serverApi.getTimeSeries(Integer.valueOf(deviceId), dateIntervalParam, String.valueOf(offset)).toObservable();
                    }
                })
                .takeUntil(LastPagePredicate.INSTANCE)
                .map(PageItemsExtractor.INSTANCE);
    }
}
