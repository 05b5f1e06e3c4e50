package io.cytenix.estimation;

import io.cytenix.e.a.a.a.c.c_2;
import io.cytenix.e.a.a.a.c.d_2;
import io.cytenix.e.a.a.a.c.i;
import io.cytenix.e.a.a.a.c.k;
import io.cytenix.e.a.a.a.c.q;
import io.cytenix.e.a.a.a.c.t;

/**
 * Unscented filter over the state (speed, omega, sin(angle) * 9.81, accel), in the order withState
 * writes it, updated from the measurements (speed, omega, accel).
 */
public class UnscentedEstimator {

    /**
     * Defaults are a zero state, timestamp and pitch. Each diagonal entry is the square of its
     * literal, so the literals are standard deviations in state or measurement order.
     */
    private UkfEstimate initialState() {
        q stateCovariance = new i(new double[] {0, 0, 0, 0});
        stateCovariance.b(0, 0, Math.pow(2.7777777777777777, 2.0));
        stateCovariance.b(1, 1, Math.pow(1.0, 2.0));
        stateCovariance.b(2, 2, Math.pow(0.5136503988619312, 2.0));
        stateCovariance.b(3, 3, Math.pow(0.2617993877991494, 2.0));

        q measurementNoise = new i(new double[] {0, 0, 0});
        measurementNoise.b(0, 0, Math.pow(2.7777777777777777, 2.0));
        measurementNoise.b(1, 1, Math.pow(0.05, 2.0));
        measurementNoise.b(2, 2, Math.pow(0.01, 2.0));

        q processNoise = new i(new double[] {0, 0, 0, 0});
        processNoise.b(0, 0, Math.pow(0.02777777777777778, 2.0));
        processNoise.b(1, 1, Math.pow(0.5, 2.0));
        processNoise.b(2, 2, Math.pow(0.0017121679962064373, 2.0));
        processNoise.b(3, 3, Math.pow(0.003490658503988659, 2.0));

        t state = new d_2(new double[] {0, 0, 0, 0});
        state.a(0, 0);
        state.a(1, 0);
        state.a(2, Math.sin(0.0f) * 9.81);
        state.a(3, 0);
        UnscentedPropagator processModel = new UnscentedPropagator(4, 0.1, 2.0, 5.0);

        UkfState firstState = new UkfState(4, 3, state, stateCovariance, processNoise, measurementNoise, processModel, 0L, null, null);
        return new UkfEstimate(firstState, 0.0, false);
    }

    /**
     * Covariances, noise, timestamp and sigma points go back to the defaults. Sample means and
     * counts are zeroed, and the stored pitch is the raw angle.
     */
    public UkfEstimate withState(UkfEstimate estimate, double speed, double omega, double angle, double accel) {
        UkfEstimate empty = initialState();

        t state = new d_2(new double[] {0, 0, 0, 0});
        state.a(0, speed);
        state.a(1, omega);
        state.a(2, Math.sin(angle) * 9.81);
        state.a(3, accel);

        UkfState newState = new UkfState(empty.stateDim, empty.measurementDim, state, empty.stateCovariance, empty.processNoise, empty.measurementNoise, empty.processModel, empty.timestamp, empty.stateSigmas, empty.measurementSigmas);
        return new UkfEstimate(newState, angle, false);
    }

    /**
     * Running mean example: count 2, mean 1.0 and sample 4.0 give (2 * 1.0 + 4.0) / 3 = 2.0. A
     * null estimate starts from the defaults.
     */
    public UkfEstimate addFirstSample(UkfEstimate estimate, double sample) {
        UkfEstimate empty = (estimate == null) ? initialState() : estimate;

        double count = empty.getFirstCount();
        double mean = empty.getFirstMean();
        double avg = (count * mean + sample) / (count + 1);

        return new UkfEstimate(empty, empty.getPitch(), avg, empty.getFirstCount() + 1, empty.getSecondMean(), empty.getSecondCount(), false);
    }

    public UkfEstimate addSecondSample(UkfEstimate estimate, double sample) {
        UkfEstimate empty = (estimate == null) ? initialState() : estimate;

        double count = empty.getSecondCount();
        double mean = empty.getSecondMean();
        double avg = (count * mean + sample) / (count + 1);

        return new UkfEstimate(empty, empty.getPitch(), empty.getFirstMean(), empty.getFirstCount(), avg, empty.getSecondCount() + 1, false);
    }

    /**
     * The filter runs only once both kinds of sample exist. The first mean feeds the omega
     * measurement and the second feeds accel.
     */
    public UkfEstimate advance(UkfEstimate estimate, long timestamp, double speed) {
        UkfEstimate empty = (estimate == null) ? initialState() : estimate;

        if (!empty.hasBothSamples()) {
            return empty;
        }

        UkfState propagated = propagate(empty, timestamp, speed, empty.getFirstMean(), empty.getSecondMean());
        double pitch = pitchFromAcceleration(propagated);

        // This constructor zeroes the means and counts, so every step needs fresh samples of both
        // kinds.
        return new UkfEstimate(propagated, pitch, true);
    }

    private UkfState propagate(UkfState state, long timestamp, double speed, double omega, double accel) {
        // Timestamps are in milliseconds. The step is capped at 3 s, so a long gap, or the first
        // step after the zero default timestamp, predicts at most 3 s ahead.
        double dt = timestamp - state.getTimestamp();
        // predict
        UkfState predicted = predictSigmaPoints(state, Math.min(3.0, dt / 1000.0), timestamp);

        // update
        t measurement = new d_2(new double[] {speed, omega, accel});
        return updateWithMeasurement(predicted, measurement);
    }

    /**
     * Element 2 is sin(pitch) * 9.81, so the arcsin of element 2 / 9.81 recovers the pitch. At or
     * beyond ±1 the result is ±PI.
     */
    private double pitchFromAcceleration(UkfState state) {
        double ratio = state.getState().a(2) / 9.81;
        double result;

        // clip argument to arcsin to keep defined for all values
        if (Math.abs(ratio) >= 1) {
            result = Math.PI * ratio / Math.abs(ratio);
        } else {
            result = Math.asin(ratio);
        }

        return result;
    }

    /**
     * Example: dt = 0.1 and element 3 = 2 give element 2 = sin(0.2) * 9.81 ≈ 1.95.
     */
    private t dynamics(t state, double dt) {
        t result = state.f();
        result.b(0, state.a(1) * dt);
        result.b(2, Math.sin(dt * state.a(3)) * 9.81);
        // rest of vector unchanged
        return result;
    }

    /**
     * The output order must match the measurement vector built in propagate and the measurement
     * noise diagonal.
     */
    private t measurementModel(t state) {
        t result = new d_2(new double[3]);
        result.b(0, state.a(0)); // velocity
        result.b(1, state.a(1) + state.a(2));
        result.b(2, state.a(3)); // acceleration
        return result;
    }

    private UkfState updateWithMeasurement(UkfState state, t meas) {
        q updatedSigmas = state.getMeasurementSigmas().f();

        // move sigma points into measurement space
        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            updatedSigmas.a(i, measurementModel(state.getStateSigmas().a(i)));
        }

        // With measurement noise passed in, the transform yields the predicted measurement and the
        // covariance the gain is built from.
        UkfState updated = unscentedTransform(state, updatedSigmas, state.getMeasurementNoise());
        t predictedMeasurement = updated.getState();
        q measurementCovariance = updated.getStateCovariance();

        // calc cross covariance matrix
        q crossCovariance = new c_2(new double[state.getStateDim()][state.getMeasurementDim()]);

        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            t stateDiff = state.getStateSigmas().a(i).e(state.getState());
            t measDiff = updatedSigmas.a(i).e(predictedMeasurement);

            crossCovariance = crossCovariance.a(stateDiff.c(measDiff).a(state.getProcessModel().getPosterior().a(i)));
        }

        // calc Kalman gain
        q gain = crossCovariance.c(k.a(measurementCovariance));

        // compute updated mean and covariance
        t innovation = meas.e(predictedMeasurement);
        t updatedMean = state.getState().f(gain.a(innovation));
        q correction = gain.c(measurementCovariance.c(gain.b()));
        q updatedCovariance = state.getStateCovariance().b(correction);

        return new UkfState(
                state.getStateDim(),
                state.getMeasurementDim(),
                updatedMean,
                updatedCovariance,
                state.getProcessNoise(),
                state.getMeasurementNoise(),
                state.getProcessModel(),
                state.getTimestamp(),
                state.getStateSigmas(),
                updatedSigmas
        );
    }

    /**
     * The new timestamp stored here is what the next propagate subtracts from.
     */
    private UkfState predictSigmaPoints(UkfState state, double dt, long timestamp) {
        q sigmas = state.getProcessModel().propagate(state.getState(), state.getStateCovariance());
        q newSigmas = state.getStateSigmas().f();

        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            newSigmas.a(i, dynamics(sigmas.a(i), dt));
        }

        UkfState updated = unscentedTransform(state, newSigmas, state.getProcessNoise());

        return new UkfState(
                state.getStateDim(),
                state.getMeasurementDim(),
                updated.getState(),
                updated.getStateCovariance(),
                state.getProcessNoise(),
                state.getMeasurementNoise(),
                state.getProcessModel(),
                timestamp,
                newSigmas,
                state.getMeasurementSigmas()
        );
    }

    /**
     * The noise must be square in the sigma point dimension. The bare UkfState returned carries
     * only a mean and a covariance.
     */
    private UkfState unscentedTransform(UkfState state, q updatedSigmaPoints, q distributionNoise) {
        t sigmaPoint0Weight = state.getProcessModel().getPrior();
        t sigmaPointCovWeights = state.getProcessModel().getPosterior();
        int sigmaPointDimension = updatedSigmaPoints.e();
        int sigmaPointCount = updatedSigmaPoints.d();

        // compute mean and covariance of distribution
        t transformedMean = updatedSigmaPoints.b(sigmaPoint0Weight);
        q sigmaPointDiffs = new c_2(new double[sigmaPointDimension][sigmaPointDimension]);

        for (int i = 0; i < sigmaPointCount; i++) {
            t diff = updatedSigmaPoints.a(i).e(transformedMean);
            sigmaPointDiffs = sigmaPointDiffs.a(diff.c(diff).a(sigmaPointCovWeights.a(i)));
        }

        sigmaPointDiffs = sigmaPointDiffs.a(distributionNoise);
        return new UkfState(transformedMean, sigmaPointDiffs);
    }
}
