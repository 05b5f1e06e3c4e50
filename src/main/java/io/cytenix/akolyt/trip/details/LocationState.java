/*
 * The states the trip details presenter reports for a trip's location data.
 */
package io.cytenix.akolyt.trip.details;

public enum LocationState {
    LOCATIONS_LOADED,
    LOCATIONS_DISABLED,
    LOCATIONS_LOADING,
    LOCATIONS_UNAVAILABLE,
}
