/*
 * Holds one step of the attitude filter: the angle history, sample count, summed sample rows,
 * quaternion, bias, correction vector, pitch, roll, and whether the last correction applied.
 */
package io.cytenix.estimation;

public class AttitudeState {

	private final double[] state;

	private final int order;

	private final double[][] history;

	private final double[] attitude;

	private final double[] gyroBias;

	private final double[] correction;

	private final double pitch;

	private final boolean updated;

	private final double roll;

	/**
	 * Arrays are stored by reference, not copied, so the filter's in-place changes show up in
	 * every state that shares them; the quaternion parameter becomes attitude.
	 */
	public AttitudeState(double[] state, int order, double[][] history, double[] quaternion, double[] gyroBias, double[] correction, double pitch, boolean updated, double roll) {
		this.state = state;
		this.order = order;
		this.history = history;
		this.attitude = quaternion;
		this.gyroBias = gyroBias;
		this.correction = correction;
		this.pitch = pitch;
		this.updated = updated;
		this.roll = roll;
	}

	public int getOrder() {
		return order;
	}

	public double[][] getHistory() {
		return history;
	}

	public double[] getState() {
		return state;
	}

	public double[] getAttitude() {
		return attitude;
	}

	public double[] getGyroBias() {
		return gyroBias;
	}

	public double[] getCorrection() {
		return correction;
	}

	public double getPitch() {
		return pitch;
	}

	public boolean isUpdated() {
		return updated;
	}

	public double getRoll() {
		return roll;
	}
}
