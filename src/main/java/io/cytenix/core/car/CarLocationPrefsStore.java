/*
 * Keeps one location event in shared preferences as JSON and reads it back as a LocationStore.
 * Each update overwrites the entry under one fixed key, so only the most recent write is kept.
 */
package io.cytenix.core.car;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.cytenix.core.DateAdapter;
import io.cytenix.core.StorageKey;
import io.cytenix.core.user.LocationStore;
import io.cytenix.dto.LocationDTO;
import io.cytenix.dto.LocationEventDTO;

import java.util.Date;

public final class CarLocationPrefsStore implements LocationStore {

    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    public CarLocationPrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override public void updateLocation(Double latitude, Double longitude) {
        final LocationEventDTO carLocationFromAkolyt = new LocationEventDTO();
        carLocationFromAkolyt.setLocation(new LocationDTO());
        // The event is stamped with the current time in epoch milliseconds. LocationRepository
        // compares this value with the car's own event date to keep the newer of the two.
        carLocationFromAkolyt.setDate(new Date().getTime());
        carLocationFromAkolyt.getLocation().setLatitude(latitude);
        carLocationFromAkolyt.getLocation().setLongitude(longitude);

        String json = gson.toJson(carLocationFromAkolyt);
        preferences.edit().putString(StorageKey.CAR_LOCATION_FROM_AKOLYT.name(), json).apply();
    }

    @Override public LocationEventDTO getLastLocation() {
        String json = preferences.getString(StorageKey.CAR_LOCATION_FROM_AKOLYT.name(), null);
        // Returns null when nothing has been written yet. Otherwise each call parses a new object
        // from the stored JSON.
        return json != null ? gson.fromJson(json, LocationEventDTO.class) : null;
    }
}
