/*
 * Converts the merged server time series into a LocationsList, one point per entry in input order;
 * an empty list gives an empty LocationsList.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.model.LocationsList;
import io.cytenix.dto.LocationDTO;
import io.cytenix.dto.TimeSeriesDTO;
import io.reactivex.functions.Function;

import java.util.List;

final class LocationsMapper<T, R> implements Function {
    public static final LocationsMapper INSTANCE = new LocationsMapper();

    public final LocationsList toLocationsList(List<? extends TimeSeriesDTO> timeSeries) {
        LocationsList list = new LocationsList();
        for (TimeSeriesDTO next : timeSeries) {
            // The corrected location wins and the raw one is used only when none is present;
            // corrected (1.0, 2.0) with raw (1.1, 2.1) adds (1.0, 2.0).
            LocationDTO location = next.getCorrectedLocation();
            if (location == null) {
                location = next.getLocation();
            }
            double latitude = location.getLatitude().doubleValue();
            Double longitude = location.getLongitude();
            list.add(latitude, longitude);
        }
        return list;
    }

    @Override
    public Object apply(Object input) {
        return toLocationsList((List<? extends TimeSeriesDTO>) input);
    }
}
