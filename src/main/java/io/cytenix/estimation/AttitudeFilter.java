/*
 * Estimates pitch and roll by summing gravity and rate samples, averaging them and nudging an
 * attitude quaternion toward the measured gravity direction. updateWithVectors adds a sample and
 * corrects once four have built up. updateWithAngle pushes a scalar angle into a short history
 * that gates the correction and, above 10, suppresses roll. The arrays inside AttitudeState are
 * changed in place, so each call's input and output share them.
 */
package io.cytenix.estimation;

public class AttitudeFilter {

	private final int order;
	/**
	 * Length of the angle history and number of sample rows: 2 * order + 1, so 3 for the default
	 * order 1.
	 */
	private final int stateSize;
	private final double tolerance;
	/**
	 * When set, a correction also needs the newest angle to be less than 2 above each stored
	 * angle; stored angles of {5, 2, 4} fail, since 5 - 2 is not below 2.
	 */
	private final boolean constrained;

	public AttitudeFilter() {
		this(1, 0.001, false);
	}

	public AttitudeFilter(double tolerance, boolean constrained) {
		this(1, tolerance, constrained);
	}

	public AttitudeFilter(int order, double tolerance, boolean constrained) {
		this.order = order;
		this.stateSize = order * 2 + 1;
		this.tolerance = tolerance;
		this.constrained = constrained;
	}

	private AttitudeState newState() {
		var state = new double[stateSize];
		var history = new double[stateSize][6];
		for (int i = 0; i < stateSize; i++) {
			state[i] = 0;
			for (int j = 0; j < 6; j++)
				history[i][j] = 0;
		}
		var qu = new double[]{1, 0, 0, 0};
		var gyroBias = new double[]{0, 0, 0};
		var correction = new double[]{0, 0, 0, 1};
		return new AttitudeState(state, 0, history, qu, gyroBias, correction, 0, false, 0);
	}

	public AttitudeState initialState() {
		return newState();
	}

	public AttitudeState updateWithVectors(AttitudeState state, double[] gravity, double[] angularRate) {
		var updating = state != null ? state : newState();
		var updated = applyMeasurements(updating, gravity, angularRate);
		return correct(updated);
	}

	public AttitudeState updateWithAngle(AttitudeState state, double angle) {
		var shifting = state != null ? state : newState();
		var shifted = applyTimeGap(shifting, angle);
		return shiftHistory(shifted, angle);
	}

	/**
	 * Signed angle of the x-z part of the rotated axis: sign(x) times acos(z / |(x, z)|). For x =
	 * z = 0.7071 this gives π/4, and an x of exactly 0 gives 0, since signum(0) is 0.
	 */
	private double pitch(double[] ori) {
		return Math.signum(ori[1]) * Math.acos(ori[3] / Math.sqrt(ori[1] * ori[1] + ori[3] * ori[3]));
	}

	private double roll(double[] ori) {
		return Math.signum(ori[2]) * Math.acos(ori[3] / Math.sqrt(ori[2] * ori[2] + ori[3] * ori[3]));
	}

	private AttitudeState applyTimeGap(AttitudeState state, double g) {
		var roll = state.getRoll();
		// An angle above 10 zeroes the roll; otherwise the roll is kept.
		var keptRoll = g > 10 ? 0 : roll;
		return new AttitudeState(state.getState(), state.getOrder(), state.getHistory(), state.getAttitude(), state.getGyroBias(),
			state.getCorrection(), state.getPitch(), state.isUpdated(), keptRoll);
	}

	/**
	 * Sums one sample into row 0 and bumps the state's order field, which counts samples rather
	 * than holding the filter order.
	 */
	private AttitudeState applyMeasurements(AttitudeState state, double[] gravity, double[] angularRate) {
		var hist = state.getHistory();
		var order = state.getOrder();
		hist[0][0] += gravity[0];
		hist[0][1] += gravity[1];
		hist[0][2] += gravity[2];
		hist[0][3] += angularRate[0];
		hist[0][4] += angularRate[1];
		hist[0][5] += angularRate[2];
		return new AttitudeState(state.getState(), order + 1, hist, state.getAttitude(), state.getGyroBias(),
			state.getCorrection(), state.getPitch(), state.isUpdated(), state.getRoll());
	}

	private AttitudeState shiftHistory(AttitudeState state, double g) {
		var st = state.getState();
		// Shift from the end so older entries are not overwritten.
		for (int i = stateSize - 1; i > 0; i--) st[i] = st[i - 1];
		st[0] = g;
		return new AttitudeState(st, state.getOrder(), state.getHistory(), state.getAttitude(), state.getGyroBias(),
			state.getCorrection(), state.getPitch(), state.isUpdated(), state.getRoll());
	}

	/**
	 * clone copies only the outer array, so the rows are the input's own and are shifted in place:
	 * each row moves down one, the last is dropped and row 0 is zeroed for new sums.
	 */
	private double[][] shiftRows(double[][] h) {
		var next = h.clone();
		for (int i = 0; i < stateSize - 1; i++) {
			System.arraycopy(next[stateSize - i - 2], 0, next[stateSize - i - 1], 0, next[0].length);
		}
		for (int j = 0; j < next[0].length; j++) next[0][j] = 0;
		return next;
	}

	private AttitudeState correct(AttitudeState state) {
		var order = state.getOrder();
		// Below four summed samples nothing is corrected and the sums keep growing.
		if (order < 4) {
			return new AttitudeState(state.getState(), state.getOrder(), state.getHistory(), state.getAttitude(), state.getGyroBias(),
				state.getCorrection(), state.getPitch(), false, state.getRoll());
		}

		var s = state.getHistory();
		// Sums become means; four gravity z values totalling 4.0 give 1.0.
		for (int i = 0; i < 6; i++) s[0][i] /= order;

		var st = state.getState();

		var valid = true;
		if (constrained) {
			for (int i = 0; i < stateSize; i++) valid &= st[0] - st[i] < 2;
		}
		// Rows 0 through order must each have a gravity length within tolerance of 1, so earlier
		// means kept in the rows also gate the update; the correction then uses row order.
		for (int i = 0; i < this.order + 1; i++) {
			var norm = Math.sqrt(s[i][0] * s[i][0] + s[i][1] * s[i][1] + s[i][2] * s[i][2]);
			valid &= Math.abs(norm - 1) < tolerance;
		}

		if (valid) {
			var a = new double[]{s[this.order][0], s[this.order][1], s[this.order][2]};
			var m = new double[]{s[this.order][3], s[this.order][4], s[this.order][5]};
			var g = st[0];
			if (g > 10) a[1] = 0;

			// All three gravity parts below 0.001, compared with their sign, drop the update
			// without touching the attitude.
			if (a[0] < 0.001 && a[1] < 0.001 && a[2] < 0.001) {
				return new AttitudeState(st, 0, shiftRows(s), state.getAttitude(), state.getGyroBias(),
					state.getCorrection(), state.getPitch(), false, state.getRoll());
			}

			var normA = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
			// A length under 1e-5 becomes 1, leaving the vector as is rather than dividing by
			// zero.
			if (normA < 0.00001f) normA = 1;
			a[0] /= normA;
			a[1] /= normA;
			a[2] /= normA;

			var q = state.getAttitude();
			var eInt = state.getGyroBias();
			state.getCorrection();

			var esti = new double[3];
			esti[0] = (q[1] * q[3] - q[0] * q[2]) * 2;
			esti[1] = (q[0] * q[1] + q[2] * q[3]) * 2;
			esti[2] = q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3];

			var e = new double[3];
			e[0] = a[1] * esti[2] - a[2] * esti[1];
			e[1] = a[2] * esti[0] - a[0] * esti[2];
			e[2] = a[0] * esti[1] - a[1] * esti[0];

			// The integral term is cleared and its gain is 0, so only the proportional gain of 0.3
			// on the cross-product error adjusts the rate.
			eInt[0] = 0;
			eInt[1] = 0;
			eInt[2] = 0;

			var kP = 0.3f;
			var kI = 0f;
			var dt = 1f;

			m[0] += kP * e[0] + eInt[0] * kI;
			m[1] += kP * e[1] + eInt[1] * kI;
			m[2] += kP * e[2] + eInt[2] * kI;

			// Integrates q by 0.5 · (q ⊗ (0, m)) with a step of 1, then rescales it to unit
			// length.
			var qDot = multiplyQuaternions(q, new double[]{0, m[0], m[1], m[2]});
			q[0] += qDot[0] * 0.5f * dt;
			q[1] += qDot[1] * 0.5f * dt;
			q[2] += qDot[2] * 0.5f * dt;
			q[3] += qDot[3] * 0.5f * dt;

			normA = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
			if (normA < 0.00001f) normA = 1;
			q[0] /= normA;
			q[1] /= normA;
			q[2] /= normA;
			q[3] /= normA;

			// Rotates the z axis as conj(q) ⊗ (0, 0, 0, 1) ⊗ q; the normalized vector part is
			// stored as the correction and yields pitch and roll.
			var buf = rotateBy(q, new double[]{0, 0, 0, 1});
			normA = Math.sqrt(buf[1] * buf[1] + buf[2] * buf[2] + buf[3] * buf[3]);
			if (normA < 0.00001f) normA = 1;
			buf[1] /= normA;
			buf[2] /= normA;
			buf[3] /= normA;

			var pitch = pitch(buf);
			var roll = g <= 10 ? roll(buf) : 0;

			// The sample count resets to 0, so the next correction needs four fresh samples.
			return new AttitudeState(st, 0, shiftRows(s), q, eInt, buf, pitch, true, roll);
		} else {
			return new AttitudeState(st, 0, shiftRows(s), state.getAttitude(), state.getGyroBias(),
				state.getCorrection(), state.getPitch(), false, state.getRoll());
		}
	}

	private double[] rotateBy(double[] q, double[] s) {
		var buf = multiplyQuaternions(conjugate(q), s);
		return multiplyQuaternions(buf, q);
	}

	private double[] multiplyQuaternions(double[] a, double[] b) {
		var result = new double[4];
		result[0] = b[0] * a[0] - b[1] * a[1] - b[2] * a[2] - b[3] * a[3];
		result[1] = b[0] * a[1] + b[1] * a[0] - b[2] * a[3] + b[3] * a[2];
		result[2] = b[0] * a[2] + b[1] * a[3] + b[2] * a[0] - b[3] * a[1];
		result[3] = b[0] * a[3] - b[1] * a[2] + b[2] * a[1] + b[3] * a[0];
		return result;
	}

	private double[] conjugate(double[] q) {
		var result = new double[4];
		result[0] = q[0];
		result[1] = -q[1];
		result[2] = -q[2];
		result[3] = -q[3];
		return result;
	}

}
