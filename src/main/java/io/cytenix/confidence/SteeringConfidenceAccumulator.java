/*
 * Raises confidence on each speeding sample by a step scaled by speed and by steering angle, and
 * resets it when neither speeding nor steering has been seen for more than 2000 ms. Speeding
 * samples accumulate whatever the gate says; the gate only protects against resets. passesGate
 * runs before lastTime is stored, so its idle timer measures the step since the previous call.
 */
package io.cytenix.confidence;

public class SteeringConfidenceAccumulator {
    private static final float[] speedBreakpoints = {30, 50, 90, 130};      // km/h
    private static final float[] timeLimits = {5, 7, 12, 15};    // time needed to fully trust
    /**
     * At -2 degrees or below the gain is 0.5; it rises linearly to 1.0 at 0 degrees, so -1 degree
     * gives 0.75.
     */
    private static final float[] angleBreakpoints = {-2.0f, 0.0f, 5.0f}; // degrees
    private static final float[] angleGains = {0.5f, 1.0f, 1.0f};

    private float confidence;
    private long lastTime = 0;
    private long accumulatedTime = 0;

    public boolean isConfident() {
        return confidence >= 1.0f;
    }

    public void reset() {
        this.confidence = 0.0f;
    }

    public void update(boolean speedingEvent, float speed, long time, int steeringEvents, float angle) {
        if (lastTime < 1) {
            lastTime = time;
        }

        // while the gate holds, confidence is not reset
        boolean gate = passesGate(time, speedingEvent, steeringEvents);

        if (speedingEvent) {
            float dt = (time - lastTime) / 1000.0f;
            if (dt < 3) {
                // At 70 km/h the limit is 7 + 5 * 20 / 40 = 9.5 s, so a 1 s step at zero angle
                // adds 1/9.5.
                float speedFactor = (dt / interpolate(speedBreakpoints, timeLimits, speed));
                // The angle is converted from radians to degrees before looking up the gain.
                float angleFactor = interpolate(angleBreakpoints, angleGains, (angle * 180.0f) / 3.1415f);
                confidence += (speedFactor * angleFactor);
            }
        } else {
            if (!gate) {
                confidence = 0;
            }
        }

        lastTime = time;
    }

    private boolean passesGate(long now, boolean speedingEvent, int steeringEvents) {
        // Any speeding or steering event clears the idle timer, which lets a gap without either
        // reset confidence only after 2000 ms.
        if (speedingEvent || (steeringEvents > 0)) {
                accumulatedTime = 0;
        } else {
            accumulatedTime += (now - lastTime);

            if (accumulatedTime <= 2000L) {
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

        int left = 0;
        for (int i = 0; i < xs.length; i++) {
            if (x > xs[i]) {
                left = i;
            }
        }

        return ys[left] + (ys[left + 1] - ys[left]) * (x - xs[left]) / (xs[left + 1] - xs[left]);
    }
}
