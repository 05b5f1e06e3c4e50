/*
 * Builds confidence while a smoothed acceleration estimate stays inside a speed-dependent band,
 * and resets it when acceleration leaves the band. update calls passesGate, then estimateAccel,
 * then interpolate, and only then stores the timestamp, so both helpers see the step since the
 * previous call. While the gate holds, confidence is frozen and the acceleration filter is not
 * fed.
 */
package io.cytenix.confidence;

public class SpeedConfidenceAccumulator {

    private float confidence;
    private float lastSpeed = 0;
    private long lastTime = 0;
    private float filteredAccel = 0;
    private float holdTime = 0;

    private float lastAccel = 0;
    private float accelLimit = 0;

    /**
     * Between 60 and 150 km/h the allowed acceleration narrows from 0.07 to 0.05, so at 105 km/h
     * it is 0.07 - 0.02 * 45 / 90 = 0.06.
     */
    private float[] speedBands = {0f, 20f, 60, 150f};
    private float[] accelLimits = {0.07f, 0.07f, 0.07f, 0.05f};
    private static final float[] speedBreakpoints = {30, 50, 90, 130};
    /**
     * These time limits are far shorter than the band limits; at 40 km/h the limit is 10 + 5 * 10
     * / 20 = 12.5 s.
     */
    private static final float[] timeLimits = {10, 15, 120, 900};

    public boolean isConfident() {
        return confidence >= 1.0f;
    }

    public void reset() {
        this.confidence = 0.0f;
    }

    public void update(boolean speedingEvent, float speed, long time) {
        if (lastTime < 1) {
            lastTime = time;
        }

        // while the gate holds, confidence is neither accumulated nor reset
        boolean gate = passesGate(time, speedingEvent, speed);
        float accel = estimateAccel(speed, time, gate);
        float accelBand = interpolate(speedBands, accelLimits, speed);

        // accumulate while acceleration stays within the speed-dependent band, reset otherwise
        if (!gate && (Math.abs(accel) <= accelBand)) {
            float dt = (time - lastTime) / 1000.0f;
            // Steps of 3 s or more are skipped without resetting, so a long gap neither helps nor
            // clears confidence.
            if (dt < 3) {
                confidence += (dt / interpolate(speedBreakpoints, timeLimits, speed));
            }
        } else if (!gate) {
            confidence = 0;
        }
        this.lastTime = time;
        this.lastAccel = accel;
        this.accelLimit = accelBand;
    }

    private boolean passesGate(long now, boolean speedingEvent, float speed) {
        // Below 12 km/h the gate returns before holdTime is touched, so the hold timer neither
        // resets nor advances there.
        if (speed < 12f) {
            return true;
        }

        float dt = (now - lastTime) / 1000.0f;

        // A speeding event restarts the hold, and the gate then stays closed until about 1.5 s of
        // later non-speeding steps have passed; holdTime starts at 0, so the same hold applies
        // after construction.
        if (speedingEvent) {
            holdTime = 0f;
            return true;
        }

        if (holdTime < 1.5f) {
            holdTime += dt;
            return true;
        }

        return false;
    }

    private float estimateAccel(float speed, long now, boolean gate) {
        float dt = (now - lastTime) / 1000.0f;

        // The filter is fed only when time has advanced, which avoids dividing by a zero or
        // negative step.
        if (now > lastTime) {
            if (!gate) {
                // Dividing km/h by 3.6 gives m/s, so the result is in m/s²; each new sample has
                // weight 1/5 in the running average.
                float rawAccel = ((speed - lastSpeed) / 3.6f) / dt;
                filteredAccel = (filteredAccel * 4 + rawAccel) / 5.0f;
            }
        }

        // lastSpeed is updated even while gated, so the first sample after the gate compares
        // against the latest speed rather than a stale one.
        lastSpeed = speed;
        return filteredAccel;
    }

    public void configure(float[] speedBands, float[] accelLimits) {
    }

    private float interpolate(float[] xs, float[] ys, float x) {
        if (xs.length != ys.length || xs.length == 0) {
            return 0.0f;
        }

        // rubber band through data points
        if (x <= xs[0]) {
            return ys[0];
        }

        if (x >= xs[xs.length - 1]) {
            return ys[ys.length - 1];
        }

        int left = 0;
        for (int i = 0; i < xs.length; i++) {
            if (x > xs[i]) {
                left = i;
            }
        }

        return ys[left] + (ys[left + 1] - ys[left]) * (x - xs[left]) / (xs[left + 1] - xs[left]);
    }
}
