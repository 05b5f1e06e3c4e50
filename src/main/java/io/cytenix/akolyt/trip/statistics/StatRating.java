/*
 * Ratings a stat item's resolver returns; locked items always yield LOCKED.
 */
package io.cytenix.akolyt.trip.statistics;

public enum StatRating {
    GOOD,
    AVERAGE,
    BAD,
    LOCKED;

    StatRating() {}
}
