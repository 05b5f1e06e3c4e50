/*
 * Maps each LocationState ordinal to a case number that starts at 1.
 */
package io.cytenix.akolyt.trip.details;

/** Ordinal lookup table for switches over {@link LocationState}. */
public final class LocationsStateMappings {

    /**
     * Sized to the enum, so every ordinal is a valid index. In the current declaration order,
     * LOCATIONS_LOADED (ordinal 0) maps to 4 and LOCATIONS_DISABLED (ordinal 1) maps to 1.
     */
    public static final int[] $SwitchMap$io$cytenix$akolyt$trip$details$LocationState = new int[LocationState.values().length];

    static {
        $SwitchMap$io$cytenix$akolyt$trip$details$LocationState[LocationState.LOCATIONS_DISABLED.ordinal()] = 1;
        $SwitchMap$io$cytenix$akolyt$trip$details$LocationState[LocationState.LOCATIONS_LOADING.ordinal()] = 2;
        $SwitchMap$io$cytenix$akolyt$trip$details$LocationState[LocationState.LOCATIONS_UNAVAILABLE.ordinal()] = 3;
        $SwitchMap$io$cytenix$akolyt$trip$details$LocationState[LocationState.LOCATIONS_LOADED.ordinal()] = 4;
    }
}
