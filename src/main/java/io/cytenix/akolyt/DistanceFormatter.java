package io.cytenix.akolyt;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Converts distances between units and writes them with their unit: 12500 meters as "12.5 km"
 * with a decimal, "13 km" without.
 */
public final class DistanceFormatter {

    public double toKilometers(double distance, DistanceUnit unit) {
        return distance * unit.meters / 1000;
    }

    /** The distance in the output unit, with one decimal (a Double) or as a whole number (a Long). */
    public Number convertDistance(double distance, DistanceUnit inputUnit, OutputDistanceUnit outputUnit,
                                  boolean withDecimal) {
        double value = distance * inputUnit.meters / outputUnit.meters;
        return withDecimal ? (Number) (Math.round(value * 10) / 10.0) : (Number) Math.round(value);
    }

    /** As a whole number. */
    public String formatDistance(double distance, DistanceUnit inputUnit, OutputDistanceUnit outputUnit,
                                 Resources resources) {
        return formatDistance(distance, inputUnit, outputUnit, resources, false);
    }

    public String formatDistance(double distance, DistanceUnit inputUnit, OutputDistanceUnit outputUnit,
                                 Resources resources, boolean withDecimal) {
        double value = distance * inputUnit.meters / outputUnit.meters;
        Locale locale = resources.getConfiguration().locale;
        String number = withDecimal ? String.format(locale, "%.1f", value)
                : String.format(locale, "%d", Math.round(value));
        return resources.getString(outputUnit.format, number);
    }
}
