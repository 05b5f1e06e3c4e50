/*
 * Extends the filter state with a pitch value, two running sample means with their counts, and a
 * measured flag. Both constructors pass the base state's vectors and matrices by reference to
 * UkfState, so the estimate shares them with the state it wraps.
 */
package io.cytenix.estimation;

public class UkfEstimate extends UkfState {

    private final double pitch;
    private final double firstMean;
    private final int firstCount;
    private final double secondMean;
    private final int secondCount;
    private final boolean measured;

    UkfEstimate(UkfState state, double pitch, boolean measured) {
        // The short form starts with both means and both counts at zero, so hasBothSamples is
        // false until samples are added.
        this(state, pitch, 0, 0, 0, 0, measured);
    }

    UkfEstimate(UkfState state, double pitch, double firstMean, int firstCount, double secondMean, int secondCount, boolean measured) {
        super(state.stateDim, state.measurementDim, state.state, state.stateCovariance, state.processNoise, state.measurementNoise, state.processModel, state.timestamp, state.stateSigmas, state.measurementSigmas);

        this.pitch = pitch;
        this.firstMean = firstMean;
        this.firstCount = firstCount;
        this.secondMean = secondMean;
        this.secondCount = secondCount;
        this.measured = measured;
    }

    public int getFirstCount() {
        return this.firstCount;
    }

    public int getSecondCount() {
        return this.secondCount;
    }

    public double getFirstMean() {
        return this.firstMean;
    }

    public double getSecondMean() {
        return this.secondMean;
    }

    public double getPitch() {
        return this.pitch;
    }

    /**
     * advance uses this check to decide whether a filter step can run, and needs at least one
     * sample of each kind.
     */
    public boolean hasBothSamples() {
        return this.firstCount > 0 && this.secondCount > 0;
    }
}
