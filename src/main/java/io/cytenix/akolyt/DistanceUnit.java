package io.cytenix.akolyt;

/** The unit a distance is given in. */
public enum DistanceUnit {
    METERS(1),
    KILOMETERS(1000);

    final double meters;

    DistanceUnit(double meters) {
        this.meters = meters;
    }
}
