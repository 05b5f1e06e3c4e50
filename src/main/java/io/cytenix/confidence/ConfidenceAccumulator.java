/*
 * Accumulates a confidence value from a stream of timestamped speeding samples, where each step
 * adds its share of a speed-dependent time needed to fully trust. update is the only input path:
 * it asks passesGate whether to pause, then either accumulates, resets to zero or leaves
 * confidence unchanged, and finally stores the timestamp that both methods use as the previous
 * call. isConfident reports whether the total has reached 1.0.
 */
package io.cytenix.confidence;

public class ConfidenceAccumulator {
    /**
     * Breakpoints and limits are read as pairs by interpolate, so both arrays must keep the same
     * length and ascending breakpoints.
     */
    private static final float[] speedBreakpoints = {30, 50, 90, 130};      // km/h
    private static final float[] timeLimits = {120, 120, 300, 1200};    // time needed to fully trust

    private float confidence;
    private long lastTime = 0;
    private long accumulatedIdle = 0;

    public boolean isConfident() {
        return confidence >= 1.0f;
    }

    public void reset() {
        this.confidence = 0.0f;
    }

    public void update(boolean speedingEvent, float speed, long time, float angle, int steeringEvents) {
        // A zero lastTime marks the first call, so that call sees a step of zero rather than the
        // whole timestamp.
        if (lastTime < 1) {
            lastTime = time;
        }

        // while the gate holds, confidence is neither accumulated nor reset
        boolean gate = passesGate(time, speedingEvent, speed, steeringEvents, angle);

        if (speedingEvent && !gate) {
            // Timestamps are in milliseconds, and any step of 3 s or more adds nothing, so a long
            // gap cannot jump confidence forward.
            float dt = (time - lastTime) / 1000.0f;
            if (dt < 3) {
                // At 70 km/h the limit is 120 + (300 - 120) * 20 / 40 = 210 s, so a 1 s step adds
                // 1/210.
                confidence += (dt / interpolate(speedBreakpoints, timeLimits, speed));
            }
        } else {
            if (!gate) {
                confidence = 0;
            }
        }

        lastTime = time;
    }

    private boolean passesGate(long now, boolean speedingEvent, float speed, int steeringEvents, float angle) {
        if (speedingEvent && (Math.abs(angle) > 0.001f)) {
            return true;
        } else if ((speed < 20) && (Math.abs(angle) < 1.0f) && (steeringEvents < 1)) {
            return true;
        } else if (steeringEvents > 0) {
            accumulatedIdle = 0;
        } else if (steeringEvents <= 0) {
            // The step is measured against lastTime before update overwrites it, so the gate holds
            // for the first 2000 ms without steering events.
            accumulatedIdle += now - lastTime;

            if (accumulatedIdle < 2000) {
                return true;
            }
        }

        return false;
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

        // left ends at the last breakpoint below x, and because x lies strictly inside the range,
        // left + 1 is always a valid index.
        int left = 0;
        for (int i = 0; i < xs.length; i++) {
            if (x > xs[i]) {
                left = i;
            }
        }

        return ys[left] + (ys[left + 1] - ys[left]) * (x - xs[left]) / (xs[left + 1] - xs[left]);
    }
}
