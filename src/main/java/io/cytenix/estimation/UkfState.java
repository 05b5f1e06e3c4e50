/*
 * Holds one snapshot of an unscented filter: the dimensions, mean vector, covariance, noise
 * matrices, sigma-point propagator, timestamp, and the matrices of state and measurement sigma
 * points. The fields are final, but the vectors and matrices they hold are shared by reference, so
 * callers copy before modifying. The estimator creates a new instance at each step and also uses
 * the two-argument form to return a bare mean and covariance.
 */
package io.cytenix.estimation;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class UkfState {

    protected final int stateDim;
    protected final int measurementDim;

    protected final RealVector state;
    protected final RealMatrix stateCovariance;
    protected final RealMatrix processNoise;
    protected final RealMatrix measurementNoise;
    protected final UnscentedPropagator processModel;
    protected final long timestamp;

    protected final RealMatrix stateSigmas;
    protected final RealMatrix measurementSigmas;

    public UkfState(RealVector state, RealMatrix stateCovariance) {
        // The short form carries only a mean and covariance: measurementDim is 0 and the noise
        // matrices, model and sigma matrices are null, so it only suits results read through
        // getState and getStateCovariance.
        this(state.getDimension(), 0, state, stateCovariance, null, null, null, 0, null, null);
    }

    public UkfState(int stateDim, int measurementDim, RealVector state, RealMatrix stateCovariance, RealMatrix processNoise, RealMatrix measurementNoise, UnscentedPropagator processModel, long timestamp, RealMatrix stateSigmas, RealMatrix measurementSigmas) {
        this.stateDim = stateDim;
        this.measurementDim = measurementDim;

        this.state = state;
        this.stateCovariance = stateCovariance;
        this.processNoise = processNoise;
        this.measurementNoise = measurementNoise;
        this.processModel = processModel;
        this.timestamp = timestamp;

        // With a process model but no sigma matrix, a zero matrix with one row per sigma point and
        // one column per state element is allocated; without a model the given value, possibly
        // null, is kept.
        if (stateSigmas == null && processModel != null) {
            this.stateSigmas = new Array2DRowRealMatrix(new double[this.processModel.sigmaPointCount()][stateDim]);
        } else {
            this.stateSigmas = stateSigmas;
        }

        // Measurement sigma rows have measurementDim columns, so a 4-state, 3-measurement filter
        // gets a 4-column state matrix and a 3-column measurement matrix.
        if (measurementSigmas == null && processModel != null) {
            this.measurementSigmas = new Array2DRowRealMatrix(new double[this.processModel.sigmaPointCount()][measurementDim]);
        } else {
            this.measurementSigmas = measurementSigmas;
        }
    }

    public int getStateDim() {
        return stateDim;
    }

    public int getMeasurementDim() {
        return measurementDim;
    }

    public RealVector getState() {
        return state;
    }

    public RealMatrix getStateCovariance() {
        return stateCovariance;
    }

    public RealMatrix getProcessNoise() {
        return processNoise;
    }

    public RealMatrix getMeasurementNoise() {
        return measurementNoise;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UnscentedPropagator getProcessModel() {
        return processModel;
    }

    public RealMatrix getStateSigmas() {
        return stateSigmas;
    }

    public RealMatrix getMeasurementSigmas() {
        return measurementSigmas;
    }
}
