package io.cytenix.akolyt;

/** The unit a distance is shown in, with the string that puts the unit after the number. */
public enum OutputDistanceUnit {
    KILOMETERS(1000, R.string.distance_kilometers);

    final double meters;
    final int format;

    OutputDistanceUnit(double meters, int format) {
        this.meters = meters;
        this.format = format;
    }
}
