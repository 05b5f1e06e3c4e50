package io.cytenix.driving;

/**
 * Maintains two running averages of incoming 3D samples.
 *
 * <p>The first mean takes every sample. The second mean takes a sample only
 * when it is within 0.02 on every axis of the first mean or of the second
 * mean, so it follows the steady component of the signal. Both counts
 * saturate at 100.
 *
 * <p>The {@link #computeDeviation} method returns the sample minus the
 * second mean (the smoothed long-run bias). The {@link #updateAverage} returns a fresh
 * {@link AverageState} record carrying the updated counts and (mutated)
 * mean vectors.
 */
public class StateAverager {

    /**
     * Updates the running averages with the supplied sample, and returns a
     * fresh state record.
     *
     * @param s   current state, or null to start with both averages at 0 and counts at 0
     * @param sls current 3D sample (x, y, z) in the caller's coordinate frame
     * @return a new state with the updated means and counts
     */
    public AverageState updateAverage(AverageState s, double[] sls) {
        int i1, i2;
        double[] avg1, avg2;

        // Start from empty averages.
        if (s == null || s.getFirstMean() == null || s.getSecondMean() == null) {
            // A first sample x sets the first mean to x and lies within 0.02 of it, so it also
            // becomes the second mean.
            i1 = i2 = 0;
            avg1 = new double[]{0, 0, 0};
            avg2 = new double[]{0, 0, 0};
        } else {
            // Copy the running averages and their counts.
            i1 = s.getFirstCount();
            i2 = s.getSecondCount();
            // These arrays are written in place below and then handed to the new record.
            avg1 = s.getFirstMean();
            avg2 = s.getSecondMean();
        }

        // Always add the most recent point to the first mean.
        for (int i = 0; i < 3; i++)
            avg1[i] = (i1 * avg1[i] + sls[i]) / (i1 + 1);
        // The count saturates at 100.
        if (i1 < 100) i1++;

        // If the sample is within 0.02 of the first mean or of the second
        // mean on every axis, add it to the second mean.
        boolean st1 = true, st2 = true;
        for (int i = 0; i < 3; i++) {
            // Tested against the first mean after it already includes this sample. Once a count
            // saturates at 100, a new sample weighs 1/101: (100 * m + x) / 101.
            st1 &= Math.abs(sls[i] - avg1[i]) < 0.02;
            st2 &= Math.abs(sls[i] - avg2[i]) < 0.02;
        }
        // A sample 0.02 or more away from both means leaves the second mean unchanged. A step
        // change therefore enters it only after the first mean has moved within 0.02 of the new
        // level.
        if (st1 || st2) {
            for (int i = 0; i < 3; i++)
                avg2[i] = (i2 * avg2[i] + sls[i]) / (i2 + 1);
            if (i2 < 100) i2++;
        }

        return new AverageState(i1, i2, avg1, avg2);
    }

    /**
     * Returns the per-axis deviation of the supplied sample from the second
     * running average, used by the caller as the gyro bias subtracted from
     * each reading.
     *
     * @param state current state, or null if no updates have been applied yet
     * @param data current 3D sample (x, y, z)
     * @return per-axis deviation as a fresh array, or the sample unchanged if
     *         no second mean is available
     */
    public double[] computeDeviation(AverageState state, double[] data) {
        // A null state returns the caller's array itself.
        if (state == null || state.getSecondMean() == null)
            return data;
        double[] mean = state.getSecondMean();
        return new double[]{
                data[0] - mean[0],
                data[1] - mean[1],
                data[2] - mean[2]
        };
    }
}
