/*
 * Subtracts a gravity direction built from pitch and roll from a 3-vector; pitch and roll of 0
 * give (0, 0, 1), so (0, 0, 1) becomes zero.
 */
package io.cytenix.estimation;

public class VectorMath {
	public static double[] subtractDirection(double[] vector, double pitch, double roll) {
		var gravity = new double[]{
			Math.sin(pitch) * Math.cos(roll),
			Math.sin(roll) * Math.cos(pitch),
			Math.cos(pitch) * Math.cos(roll)
		};
		return subtract(vector, gravity);
	}

	public static double[] subtract(double[] vector, double[] direction) {
		return new double[]{
			vector[0] - direction[0],
			vector[1] - direction[1],
			vector[2] - direction[2]
		};
	}
}
