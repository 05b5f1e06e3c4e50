/*
 * Receives the trip distances that TripTracker forwards from each analyzer sample.
 */
package io.cytenix.akolyt.trip;

import io.cytenix.driving.TripDistances;

public interface TripCallback {
    void onItemAdded(TripDistances itemsAdded);
}
