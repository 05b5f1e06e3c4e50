package io.cytenix.akolyt.storage;

import android.content.SharedPreferences;

import io.cytenix.core.StorageKey;

import java.util.List;

public interface KeyValueStore {

    /**
     * Stores content as JSON under the key.
     */
    void put(StorageKey key, Object content);

    /**
     * Deserialization without casting side effect
     *
     * @param key  the cache key
     * @param type concrete type of list
     * @param <T>  cast to T
     * @return a casted list
     */
    <T> List<T> getList(StorageKey key, Class<T[]> type);

    /**
     * Deserialization without casting side effect
     *
     * @param key  the cache key
     * @param type concrete type
     * @param <T>  cast to T
     * @return a casted <T> object
     */
    <T> T get(StorageKey key, Class<T> type);

    /**
     * Writes made directly through these preferences bypass the JSON conversion that put and get
     * rely on.
     */
    SharedPreferences getPreferences();

}
