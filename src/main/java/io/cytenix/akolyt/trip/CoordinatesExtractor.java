/*
 * RxJava function that maps one locally stored raw time-series row to a latitude/longitude pair;
 * TripLocationsLoader applies it to each row of a trip.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.core.persistence.room.LocalRawTimeSeriesEntity;
import io.reactivex.functions.Function;
import kotlin.Pair;

final class CoordinatesExtractor<T, R> implements Function {
    public static final CoordinatesExtractor INSTANCE = new CoordinatesExtractor();

    public final Pair<Double, Double> extractCoordinates(LocalRawTimeSeriesEntity it) {
        Double latitude = it.getLatitude();
        // A row without latitude or longitude throws, and the whole local location stream ends
        // with that error.
        if (latitude == null) {
            throw new NullPointerException();
        }
        Double longitude = it.getLongitude();
        if (longitude == null) {
            throw new NullPointerException();
        }
        return new Pair<>(latitude, longitude);
    }

    @Override
    public Object apply(Object input) {
        return extractCoordinates((LocalRawTimeSeriesEntity) input);
    }
}
