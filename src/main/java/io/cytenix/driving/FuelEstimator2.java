package io.cytenix.driving;

/**
 * Gives the fuel use since instantiation using the current throttle and wheel speed.
 */
public class FuelEstimator2 {
    private float fuelUsed = 0;
    private float fuelCorrection = 0;
    /**
     * 0 means unset. The first update takes its timestamp, so that update adds no distance.
     */
    private long lastTimestamp = 0;
    private float smoothedThrottle = 0;
    private long stableTime = 0;

    public FuelEstimator2() {
        fuelUsed = 0;
        lastTimestamp = 0;
        smoothedThrottle = 0;
    }

    /**
     * Returns the consumption factor for the smoothed throttle.
     */
    private float torqueFactor(float smoothedThrottle) {
        // e.g. 0.5 gives 50 * 0.03125 = 1.5625. 1.0 gives 50.
        return (50.0f) * (float) Math.pow(smoothedThrottle, 5.0f);
    }

    /**
     * Returns the speed multiplied by the hours elapsed since the last timestamp.
     */
    private float distanceFactor(float speed, long timestamp) {
        float hours = (float) (timestamp  - lastTimestamp) / (3600.0f * 1000.0f);

        return (speed * hours);
    }

    public float update(Float throttle, Float speed, Long timestamp) {
        if (lastTimestamp < 1) {
            lastTimestamp = timestamp;
        }

        float usage = 0.0f;
        // With null throttle or speed nothing changes, lastTimestamp included, so the next full
        // update covers the whole gap.
        if ((throttle != null) && (speed != null)) {
            if (speed < 1.0f)
            {
                // Milliseconds spent continuously below 1. Any faster sample resets it.
                stableTime += timestamp - lastTimestamp;
            }
            else
            {
                stableTime = 0;
            }

            // Below 0.9, a falling throttle is followed at once, minus 0.01. Otherwise the
            // smoothed value is raised by (1 - throttle)/5 while stableTime < 3 s, by /30 until 30 s,
            // and held after that.
            if (throttle < 0.9f)
            {
                if (throttle < smoothedThrottle)
                {
                    smoothedThrottle = throttle - 0.01f;
                }
                else
                {
                    if (stableTime < 3000)
                    {
                        smoothedThrottle += (1.0f - throttle) / 5.0f;
                    }
                    else if (stableTime < 30000)
                    {
                        smoothedThrottle += (1.0f - throttle) / 30.0f;
                    }
                }
            }
            else
            {
                // From 0.9 up, a drop is followed at once. A rise is blended in at one tenth per
                // update while stableTime < 5 s.
                if (throttle < smoothedThrottle)
                {
                    smoothedThrottle = throttle;
                }
                else if (stableTime < 5000)
                {
                    smoothedThrottle = (smoothedThrottle * 9.0f + throttle) / 10.0f;
                }
            }

            if (smoothedThrottle > 0)
            {
                // e.g. smoothed 0.5, speed 30, 1000 ms: 1.5625 * 1.0 * 30 / 3600, about 0.013.
                usage = torqueFactor(smoothedThrottle) * speedFactor(speed) * distanceFactor(speed, timestamp);
            }

            fuelUsed += usage;
            lastTimestamp = timestamp;
        }

        return usage;
    }

    private float speedFactor(float speed) {
        if (speed < 15.0f) {
            return 0.5f;
        } else if (speed < 50.0f) {
            return 1.0f;
        } else {
            // Continuous at 50, where it equals 1.0. A speed of 100 gives 0.5.
            return (50.0f / speed);
        }
    }

    public void addReward(Reward reward){
        fuelCorrection += reward.getValue();
    }

    public float getFuelUsed() {
        return fuelUsed;
    }


    public float getFuelCorrection() {
        return fuelCorrection;
    }

    public float getTotalFuel(){
        return fuelUsed+fuelCorrection;
    }
}
