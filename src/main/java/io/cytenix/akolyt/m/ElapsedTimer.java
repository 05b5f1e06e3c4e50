/*
 * Measures elapsed time on the monotonic nanosecond clock; each delta call moves the reference
 * point, so successive calls split time into back-to-back spans.
 */
package io.cytenix.akolyt.m;

public class ElapsedTimer {
    public static double nowSeconds() {
        return System.nanoTime() / 1_000_000_000.0;
    }

    private double lastTimestamp = nowSeconds();

    /**
     * Returns the elapsed delta seconds since last call.
     */
    public double deltaSeconds() {
        double currentTimestamp = nowSeconds();
        double delta = currentTimestamp - lastTimestamp;
        lastTimestamp = currentTimestamp;
        return delta;
    }

    public long deltaMillis() {
        return (long)(deltaSeconds() * 1000);
    }
}
