/*
 * Estimates pitch with an unscented Kalman filter whose four-element state holds sin(pitch) * 9.81
 * in element 2. Callers feed two streams of samples through addFirstSample and addSecondSample,
 * which keep running means; advance then runs one predict step and one measurement update using
 * speed and both means, and converts element 2 back into a pitch. Each public method returns a new
 * UkfEstimate and starts from initialState when given null. Within a step, predictSigmaPoints runs
 * before updateWithMeasurement because the update reads the sigma rows and timestamp the
 * prediction stores.
 */
package io.cytenix.estimation;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DiagonalMatrix;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class UnscentedEstimator {

    private UkfEstimate initialState() {
        // The diagonal entries are squared standard deviations, giving variances.
        RealMatrix stateCovariance = new DiagonalMatrix(new double[] {0, 0, 0, 0});
        stateCovariance.setEntry(0, 0, Math.pow(2.7777777777777777, 2.0));
        stateCovariance.setEntry(1, 1, Math.pow(1.0, 2.0));
        stateCovariance.setEntry(2, 2, Math.pow(0.5136503988619312, 2.0));
        stateCovariance.setEntry(3, 3, Math.pow(0.2617993877991494, 2.0));

        RealMatrix measurementNoise = new DiagonalMatrix(new double[] {0, 0, 0});
        measurementNoise.setEntry(0, 0, Math.pow(2.7777777777777777, 2.0));
        measurementNoise.setEntry(1, 1, Math.pow(0.05, 2.0));
        measurementNoise.setEntry(2, 2, Math.pow(0.01, 2.0));

        RealMatrix processNoise = new DiagonalMatrix(new double[] {0, 0, 0, 0});
        processNoise.setEntry(0, 0, Math.pow(0.02777777777777778, 2.0));
        processNoise.setEntry(1, 1, Math.pow(0.5, 2.0));
        processNoise.setEntry(2, 2, Math.pow(0.0017121679962064373, 2.0));
        processNoise.setEntry(3, 3, Math.pow(0.003490658503988659, 2.0));

        // Element 2 holds sin(pitch) * 9.81; with zero pitch it starts at 0.
        RealVector state = new ArrayRealVector(new double[] {0, 0, 0, 0});
        state.setEntry(0, 0);
        state.setEntry(1, 0);
        state.setEntry(2, Math.sin(0.0f) * 9.81);
        state.setEntry(3, 0);
        UnscentedPropagator processModel = new UnscentedPropagator(4, 0.1, 2.0, 5.0);

        // The timestamp starts at 0, so the first advance sees a very large step, which propagate
        // then caps at 3 s.
        UkfState firstState = new UkfState(4, 3, state, stateCovariance, processNoise, measurementNoise, processModel, 0L, null, null);
        return new UkfEstimate(firstState, 0.0, false);
    }

    public UkfEstimate withState(UkfEstimate estimate, double speed, double omega, double angle, double accel) {
        // The estimate argument is not read; covariance, noise, model and sigma matrices come from
        // fresh defaults, and both sample counts restart at zero.
        UkfEstimate empty = initialState();

        RealVector state = new ArrayRealVector(new double[] {0, 0, 0, 0});
        state.setEntry(0, speed);
        state.setEntry(1, omega);
        state.setEntry(2, Math.sin(angle) * 9.81);
        state.setEntry(3, accel);

        UkfState newState = new UkfState(empty.stateDim, empty.measurementDim, state, empty.stateCovariance, empty.processNoise, empty.measurementNoise, empty.processModel, empty.timestamp, empty.stateSigmas, empty.measurementSigmas);
        // The raw angle is kept as the pitch while the state stores sin(angle) * 9.81.
        return new UkfEstimate(newState, angle, false);
    }

    public UkfEstimate addFirstSample(UkfEstimate estimate, double sample) {
        UkfEstimate empty = (estimate == null) ? initialState() : estimate;

        double count = empty.getFirstCount();
        double mean = empty.getFirstMean();
        // The running mean grows without storing past samples; with count 2, mean 1.0 and sample
        // 4.0 it becomes (2 + 4) / 3 = 2.0.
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

    public UkfEstimate advance(UkfEstimate estimate, long timestamp, double speed) {
        UkfEstimate empty = (estimate == null) ? initialState() : estimate;

        // Until both streams have a sample the input is returned unchanged, not marked as
        // measured.
        if (!empty.hasBothSamples()) {
            return empty;
        }

        // The means are not cleared after a step, so later steps keep using all samples gathered
        // so far.
        UkfState propagated = propagate(empty, timestamp, speed, empty.getFirstMean(), empty.getSecondMean());
        double pitch = pitchFromAcceleration(propagated);

        return new UkfEstimate(propagated, pitch, true);
    }

    private UkfState propagate(UkfState state, long timestamp, double speed, double omega, double accel) {
        // dt is in milliseconds and is converted to seconds for the prediction, capped at 3 s so a
        // long gap cannot blow up the propagation.
        double dt = timestamp - state.getTimestamp();
        // predict
        UkfState predicted = predictSigmaPoints(state, Math.min(3.0, dt / 1000.0), timestamp);

        // update
        RealVector measurement = new ArrayRealVector(new double[] {speed, omega, accel});
        return updateWithMeasurement(predicted, measurement);
    }

    /**
     * Element 2 is sin(pitch) * 9.81, so the arcsin of element 2 / 9.81 recovers the pitch. At or
     * beyond ±1 the result is ±PI/2.
     */
    private double pitchFromAcceleration(UkfState state) {
        double ratio = state.getState().getEntry(2) / 9.81;
        double result;

        // clip argument to arcsin to keep defined for all values
        if (Math.abs(ratio) >= 1) {
            // ratio / |ratio| is the sign, so a ratio of 1.2 gives PI/2 and -1.2 gives -PI/2.
            result = Math.PI / 2 * ratio / Math.abs(ratio);
        } else {
            result = Math.asin(ratio);
        }

        return result;
    }

    private RealVector dynamics(RealVector state, double dt) {
        RealVector result = state.copy();
        // Element 0 grows by element 1 times dt, and element 2 gains sin(dt * element 3) * 9.81.
        result.addToEntry(0, state.getEntry(1) * dt);
        result.addToEntry(2, Math.sin(dt * state.getEntry(3)) * 9.81);
        // rest of vector unchanged
        return result;
    }

    private RealVector measurementModel(RealVector state) {
        RealVector result = new ArrayRealVector(new double[3]);
        result.addToEntry(0, state.getEntry(0)); // velocity
        // The second measurement is modelled as element 1 plus element 2, so the first sample mean
        // is compared against that sum.
        result.addToEntry(1, state.getEntry(1) + state.getEntry(2));
        result.addToEntry(2, state.getEntry(3)); // acceleration
        return result;
    }

    private UkfState updateWithMeasurement(UkfState state, RealVector meas) {
        // Copying keeps the input state's measurement sigma matrix untouched.
        RealMatrix updatedSigmas = state.getMeasurementSigmas().copy();

        // move sigma points into measurement space
        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            updatedSigmas.setRowVector(i, measurementModel(state.getStateSigmas().getRowVector(i)));
        }

        // The transform returns the predicted measurement and its covariance with measurement
        // noise added, packed as a bare mean and covariance.
        UkfState updated = unscentedTransform(state, updatedSigmas, state.getMeasurementNoise());
        RealVector predictedMeasurement = updated.getState();
        RealMatrix measurementCovariance = updated.getStateCovariance();

        // calc cross covariance matrix
        RealMatrix crossCovariance = new Array2DRowRealMatrix(new double[state.getStateDim()][state.getMeasurementDim()]);

        // Each sigma point's deviation in state space is paired with its deviation in measurement
        // space and weighted by the same covariance weight used in the transform.
        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            RealVector stateDiff = state.getStateSigmas().getRowVector(i).subtract(state.getState());
            RealVector measDiff = updatedSigmas.getRowVector(i).subtract(predictedMeasurement);

            crossCovariance = crossCovariance.add(stateDiff.outerProduct(measDiff).scalarMultiply(state.getProcessModel().getPosterior().getEntry(i)));
        }

        // calc Kalman gain
        RealMatrix gain = crossCovariance.multiply(MatrixUtils.inverse(measurementCovariance));

        // compute updated mean and covariance
        RealVector innovation = meas.subtract(predictedMeasurement);
        // MatrixUtils.inverse throws if the measurement covariance is singular; the measurement
        // noise added in the transform keeps it away from zero.
        RealVector updatedMean = state.getState().add(gain.operate(innovation));
        RealMatrix correction = gain.multiply(measurementCovariance.multiply(gain.transpose()));
        // The covariance shrinks by gain * S * gainᵀ, the usual Kalman form where S is the
        // measurement covariance.
        RealMatrix updatedCovariance = state.getStateCovariance().subtract(correction);

        // The timestamp was already advanced by the prediction, so it is carried over unchanged.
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

    private UkfState predictSigmaPoints(UkfState state, double dt, long timestamp) {
        // The propagator builds sigma rows from the current mean and covariance, and each row is
        // then moved forward by dynamics.
        RealMatrix sigmas = state.getProcessModel().propagate(state.getState(), state.getStateCovariance());
        RealMatrix newSigmas = state.getStateSigmas().copy();

        for (int i = 0; i < state.getProcessModel().sigmaPointCount(); i++) {
            newSigmas.setRowVector(i, dynamics(sigmas.getRowVector(i), dt));
        }

        UkfState updated = unscentedTransform(state, newSigmas, state.getProcessNoise());

        // The new timestamp is stored here, so the next advance measures its step from this call.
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
     * The mean is the weighted sum of the sigma rows, using the weights from getPrior. The
     * covariance adds outer products of each row's deviation, weighted by getPosterior, then adds
     * the noise. The result is square in the column count of the sigma matrix: 4x4 for state rows,
     * 3x3 for measurement rows. The noise matrix must match that size.
     */
    private UkfState unscentedTransform(UkfState state, RealMatrix updatedSigmaPoints, RealMatrix distributionNoise) {
        RealVector sigmaPoint0Weight = state.getProcessModel().getPrior();
        RealVector sigmaPointCovWeights = state.getProcessModel().getPosterior();
        int sigmaPointDimension = updatedSigmaPoints.getColumnDimension();
        int sigmaPointCount = updatedSigmaPoints.getRowDimension();

        // compute mean and covariance of distribution
        RealVector transformedMean = updatedSigmaPoints.preMultiply(sigmaPoint0Weight);
        RealMatrix sigmaPointDiffs = new Array2DRowRealMatrix(new double[sigmaPointDimension][sigmaPointDimension]);

        for (int i = 0; i < sigmaPointCount; i++) {
            RealVector diff = updatedSigmaPoints.getRowVector(i).subtract(transformedMean);
            sigmaPointDiffs = sigmaPointDiffs.add(diff.outerProduct(diff).scalarMultiply(sigmaPointCovWeights.getEntry(i)));
        }

        sigmaPointDiffs = sigmaPointDiffs.add(distributionNoise);
        return new UkfState(transformedMean, sigmaPointDiffs);
    }
}
