package io.cytenix.estimation;

import io.cytenix.e.a.a.a.c.c_2;
import io.cytenix.e.a.a.a.c.q;
import io.cytenix.e.a.a.a.c.t;

/**
 * Filter snapshot; every estimator step builds a new one.
 */
public class UkfState {

    protected final int stateDim;
    protected final int measurementDim;

    protected final t state;
    protected final q stateCovariance;
    protected final q processNoise;
    protected final q measurementNoise;
    protected final UnscentedPropagator processModel;
    protected final long timestamp;

    protected final q stateSigmas;
    protected final q measurementSigmas;

    /**
     * Bare result of unscentedTransform. It has no process model, so both sigma matrices stay null
     * and only the state and covariance are meaningful.
     */
    public UkfState(t state, q stateCovariance) {
        this(state.c(), 0, state, stateCovariance, null, null, null, 0, null, null);
    }

    public UkfState(int stateDim, int measurementDim, t state, q stateCovariance, q processNoise, q measurementNoise, UnscentedPropagator processModel, long timestamp, q stateSigmas, q measurementSigmas) {
        this.stateDim = stateDim;
        this.measurementDim = measurementDim;

        this.state = state;
        this.stateCovariance = stateCovariance;
        this.processNoise = processNoise;
        this.measurementNoise = measurementNoise;
        this.processModel = processModel;
        this.timestamp = timestamp;

        // Null sigma matrices become zeroed ones with one row per sigma point, so the first
        // prediction and update get matrices of the right shape.
        if (stateSigmas == null && processModel != null) {
            this.stateSigmas = new c_2(new double[this.processModel.sigmaPointCount()][stateDim]);
        } else {
            this.stateSigmas = stateSigmas;
        }

        if (measurementSigmas == null && processModel != null) {
            this.measurementSigmas = new c_2(new double[this.processModel.sigmaPointCount()][measurementDim]);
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

    public t getState() {
        return state;
    }

    public q getStateCovariance() {
        return stateCovariance;
    }

    public q getProcessNoise() {
        return processNoise;
    }

    public q getMeasurementNoise() {
        return measurementNoise;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UnscentedPropagator getProcessModel() {
        return processModel;
    }

    public q getStateSigmas() {
        return stateSigmas;
    }

    public q getMeasurementSigmas() {
        return measurementSigmas;
    }
}
