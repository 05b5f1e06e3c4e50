package io.cytenix.akolyt;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Converts distances between units and writes them with their unit, e.g. 12500 meters as
 * "12.5 km", or "13 km" rounded.
 */
public final class DistanceFormatter {

    public double toKilometers(double distance, DistanceUnit unit) {
        return distance * unit.meters / 1000;
    }

    /** With one decimal. */
    public String formatDistance(double distance, DistanceUnit inputUnit, OutputDistanceUnit outputUnit,
                                 Resources resources) {
        return formatDistance(distance, inputUnit, outputUnit, resources, false);
    }

    /** rounded: to a whole number of the output unit, else with one decimal. */
    public String formatDistance(double distance, DistanceUnit inputUnit, OutputDistanceUnit outputUnit,
                                 Resources resources, boolean rounded) {
        double value = distance * inputUnit.meters / outputUnit.meters;
        Locale locale = resources.getConfiguration().locale;
        String number = rounded ? String.format(locale, "%d", Math.round(value))
                : String.format(locale, "%.1f", value);
        return resources.getString(outputUnit.format, number);
    }
}
