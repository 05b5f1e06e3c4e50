package io.cytenix.akolyt.storage;

import android.content.SharedPreferences;

import io.cytenix.core.JsonConverter;
import io.cytenix.core.StorageKey;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Persists objects as JSON strings in SharedPreferences under each StorageKey's key string and
 * deserializes them on read through JsonConverter. Every write goes through an editor and apply(),
 * so changes show up in memory at once and reach disk asynchronously. clear removes only keys
 * declared in StorageKey and leaves any other entries in the same preferences.
 */
public class SharedPreferencesStore implements KeyValueStore {

    private final SharedPreferences preferences;
    private final JsonConverter marshaller;

    public SharedPreferencesStore(JsonConverter marshaller, SharedPreferences preferences) {
        this.marshaller = marshaller;
        this.preferences = preferences;
    }

    public void remove(StorageKey key) {
        preferences.edit().remove(key.key).apply();
    }

    @Override
    public void put(StorageKey key, Object content) {
        SharedPreferences.Editor editor = preferences.edit();

        // If toJson throws AssertionError, nothing is put for this key, so the editor still
        // applies and the previously stored value stays.
        try {
            editor.putString(key.key, marshaller.toJson(content));
        }
        catch (AssertionError error) {
            Timber.d(error.toString());
            /* fall through and commit changes */
        }

        editor.apply();
    }

    @Override
    public <T> List<T> getList(StorageKey key, Class<T[]> type) {
        String json = preferences.getString(key.key, null);
        // A missing key passes null JSON to the converter.
        T[] array = marshaller.fromJson(json, type);

        if (null != array) {
            // Arrays.asList gives a fixed-size list backed by the array, so add or remove on it
            // throws UnsupportedOperationException.
            return Arrays.asList(array);
        }
        // A null array becomes a null list, not an empty one.
        return null;
    }

    @Override
    public <T> T get(StorageKey key, Class<T> type) {
        return getOrDefault(key, type, null);
    }

    public <T> T getOrDefault(StorageKey key, Class<T> builtIn, T defaultValue) {
        String json = preferences.getString(key.key, null);

        T value = marshaller.fromJson(json, builtIn);

        // The default replaces any null result, whether the key was missing or the converter
        // returned null.
        return value != null ? value : defaultValue;
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();

        for (StorageKey key : StorageKey.values()) {
            editor.remove(key.key);
        }

        editor.apply();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
