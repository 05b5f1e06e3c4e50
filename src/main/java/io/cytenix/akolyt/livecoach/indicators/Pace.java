/*
 * Sorts a speed into three bands: above 130 is FAST, above 110 up to 130 is MEDIUM, and 110 or
 * below is SLOW.
 */
package io.cytenix.akolyt.livecoach.indicators;

public enum Pace {
    SLOW,
    MEDIUM,
    FAST;

    private static final int MEDIUM_SPEED = 110;
    private static final int HIGH_SPEED = 130;

    public static Pace definePace(Float speed) {
        Pace pace = SLOW;
        // The comparisons are strict, so exactly 130 gives MEDIUM and exactly 110 gives SLOW.
        if (speed > HIGH_SPEED) {
            pace = FAST;
        } else if (speed > MEDIUM_SPEED) {
            pace = MEDIUM;
        }
        return pace;
    }
}
