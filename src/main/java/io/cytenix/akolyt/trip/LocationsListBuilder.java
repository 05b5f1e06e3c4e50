/*
 * Wraps a collected list of latitude/longitude pairs in a LocationsList, as the last step of the
 * local-series branch in TripLocationsLoader after toList has gathered every pair.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.akolyt.model.LocationsList;
import io.reactivex.functions.Function;
import kotlin.Pair;

import java.util.List;

final class LocationsListBuilder<T, R> implements Function {
    public static final LocationsListBuilder INSTANCE = new LocationsListBuilder();

    public final LocationsList buildLocationsList(List<Pair<Double, Double>> it) {
        return new LocationsList(it);
    }

    @Override
    public Object apply(Object input) {
        return buildLocationsList((List<Pair<Double, Double>>) input);
    }
}
