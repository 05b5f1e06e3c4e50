/*
 * Keeps per-gear duration totals in three parallel arrays indexed by gear position, plus the
 * timestamp of the last update. The short constructor builds zero-filled arrays of length
 * numberOfGear, and the long one adopts the arrays it is given. Getters expose the arrays as
 * fixed-size list views; equality, hashing and toString work on the array contents.
 */
package io.cytenix.driving.gear.state;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class IncorrectGearDuration {

    private final long lastTimestamp;
    private final int numberOfGear;
    private final Long[] gearDurations;
    private final Long[] overRevvingGearDurations;
    private final Long[] underRevvingGearDurations;

    /**
     * Start state at time 0. A negative numberOfGear makes array creation throw
     * NegativeArraySizeException, and 0 gives empty arrays.
     */
    public IncorrectGearDuration(
            int numberOfGear
    ) {
        this.lastTimestamp = 0;
        this.numberOfGear = numberOfGear;
        this.gearDurations = newZeroedArray(numberOfGear);
        this.overRevvingGearDurations = newZeroedArray(numberOfGear);
        this.underRevvingGearDurations = newZeroedArray(numberOfGear);
    }

    /**
     * Stores the array references without copying, so later writes to those arrays by the caller
     * change this object.
     */
    public IncorrectGearDuration(
            int numberOfGear,
            long lastTimestamp,
            Long[] gearDurations,
            Long[] overRevvingGearDurations,
            Long[] underRevvingGearDurations
    ) {
        this.lastTimestamp = lastTimestamp;
        this.numberOfGear = numberOfGear;
        this.gearDurations = gearDurations;
        this.overRevvingGearDurations = overRevvingGearDurations;
        this.underRevvingGearDurations = underRevvingGearDurations;
    }

    private Long[] newZeroedArray(int size) {
        // Elements of a new Long[] start as null, so each slot is filled with 0L; unboxing a null
        // slot would throw NullPointerException.
        final Long[] result = new Long[size];
        for (int i = 0; i < size; i++) {
            result[i] = 0L;
        }
        return result;
    }

    public List<Long> getGearDurations() {
        // Arrays.asList gives a view backed by the array: set writes into this object, while add
        // or remove throw UnsupportedOperationException.
        return Arrays.asList(gearDurations);
    }

    public List<Long> getOverRevvingGearDurations() {
        return Arrays.asList(overRevvingGearDurations);
    }

    public List<Long> getUnderRevvingGearDurations() {
        return Arrays.asList(underRevvingGearDurations);
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public int getNumberOfGear() {
        return numberOfGear;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        IncorrectGearDuration that = (IncorrectGearDuration) other;
        // Arrays.equals compares element by element, so instances with equal totals are equal even
        // when built from different arrays.
        return numberOfGear == that.numberOfGear &&
                lastTimestamp == that.lastTimestamp &&
                Arrays.equals(gearDurations, that.gearDurations) &&
                Arrays.equals(overRevvingGearDurations, that.overRevvingGearDurations) &&
                Arrays.equals(underRevvingGearDurations, that.underRevvingGearDurations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                numberOfGear, lastTimestamp,
                Arrays.hashCode(gearDurations),
                Arrays.hashCode(overRevvingGearDurations),
                Arrays.hashCode(underRevvingGearDurations));
    }

    @Override
    public String toString() {
        return "IncorrectGearDuration{" +
                "numberOfGear=" + numberOfGear +
                ", lastTimestamp=" + lastTimestamp +
                ", gearDurations=" + Arrays.toString(gearDurations) +
                ", overRevvingGearDurations=" + Arrays.toString(overRevvingGearDurations) +
                ", underRevvingGearDurations=" + Arrays.toString(underRevvingGearDurations) +
                '}';
    }

}
