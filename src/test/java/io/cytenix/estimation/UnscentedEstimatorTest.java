package io.cytenix.estimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The unscented filter (Commons Math linear algebra) that StateTracker runs while the car moves:
 * at a steady speed, a longitudinal force of g·sin(slope) can only come from the road's slope.
 */
public class UnscentedEstimatorTest {

    @Test
    public void aSteadyForceAtConstantSpeedTiltsThePitchTowardsTheSlopeOnly() {
        double uphill = pitchAfter(9.81 * Math.sin(0.1));
        double downhill = pitchAfter(-9.81 * Math.sin(0.1));
        double level = pitchAfter(0.0);

        assertTrue("uphill " + uphill, uphill > 0.01 && uphill < 0.1);
        // The filter is linear around the level state: the same slope the other way mirrors it.
        assertEquals(-uphill, downhill, 1e-6);
        assertEquals(0.0, level, 1e-9);
    }

    /** 50 steps of 200 ms at 20 m/s, each with both kinds of sample, as StateTracker feeds them. */
    private static double pitchAfter(double force) {
        UnscentedEstimator estimator = new UnscentedEstimator();
        UkfEstimate estimate = estimator.withState(null, 20, 0, 0, 0);
        long time = 1000;
        for (int i = 0; i < 50; i++) {
            estimate = estimator.addFirstSample(estimate, force);
            estimate = estimator.addSecondSample(estimate, 0.0);
            time += 200;
            estimate = estimator.advance(estimate, time, 20);
        }
        return estimate.getPitch();
    }
}
