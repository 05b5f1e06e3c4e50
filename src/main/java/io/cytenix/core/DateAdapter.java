/*
 * Converts java.util.Date to and from JSON for Gson. Dates are written as epoch-millisecond
 * numbers. They are read back either from such numbers or from text in US medium date-time style.
 */
package io.cytenix.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }

    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a JSON primitive is accepted here, so an object or array value fails before any
        // parsing.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // numbers are taken as epoch milliseconds
        if (primitive.isNumber())
            return new Date(primitive.getAsLong());
        // The format is built again on each call rather than kept in a field, so calls never share
        // one DateFormat instance.
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM, Locale.US);

        final String dateString = primitive.getAsString();

        try {
            return fmt.parse(dateString);
        } catch (ParseException e) {
            // On text that does not match, the error is printed and logged under JsonConverter's
            // logger, and null is returned instead of an exception being thrown.
            e.printStackTrace();
            org.slf4j.LoggerFactory.getLogger(JsonConverter.class).error("Can't parse Date from String: " + primitive);
        }
        return null;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc,
                         JsonSerializationContext context) {
        // The millisecond number written here is what parseDate reads back through its isNumber
        // branch, so a round trip keeps millisecond precision.
        return new JsonPrimitive(src.getTime());
    }

}
