/*
 * Wraps one Gson instance, configured with DateAdapter for Date values, for reading and writing
 * JSON. It also builds a Retrofit converter factory from that same instance. Both fromJson
 * variants log malformed input and return null instead of throwing.
 */
package io.cytenix.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Date;

import retrofit2.converter.gson.GsonConverterFactory;

public class JsonConverter {

    /**
     * Shared by every method, so the Retrofit converter and the direct calls handle dates the same
     * way.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    public GsonConverterFactory createConverterFactory(){
        return GsonConverterFactory.create(gson);
    }

    public <T> T fromJson(Reader json, Class<T> classOfT) {
        // Only JsonSyntaxException and AssertionError are caught; any other Gson exception reaches
        // the caller.
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException | AssertionError e) {
            org.slf4j.LoggerFactory.getLogger(JsonConverter.class).error("Can't make class from Json", e);
        }
        return null;
    }

    /**
     * Takes a Type rather than a Class, so generic targets such as a parameterized list can be
     * read.
     */
    public <T> T fromJson(String json, Type classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException | AssertionError e) {
            org.slf4j.LoggerFactory.getLogger(JsonConverter.class).error("Can't make class from Json", e);
        }
        return null;
    }

    public <T> String toJson(T src) {
        return gson.toJson(src);
    }

}
