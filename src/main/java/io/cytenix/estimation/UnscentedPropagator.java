/*
 * Generates the 2n + 1 sigma points of an unscented transform for an n-dimensional state. It also
 * precomputes the matching mean and covariance weights from alpha, beta and kappa.
 */
package io.cytenix.estimation;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class UnscentedPropagator {

	private final int order;
	private final double lambda;
	private final RealVector prior;
	private final RealVector posterior;

	public UnscentedPropagator(int order, double alpha, double beta, double kappa) {
		this.order = order;
		// λ = α²(n + κ) − n, so n = 2, α = 1 and κ = 0 give λ = 0.
		this.lambda = Math.pow(alpha, 2) * (((double) order) + kappa) - order;
		this.prior = buildPrior(this.order, lambda);
		this.posterior = buildPosterior(this.order, lambda, alpha, beta);
	}

	public RealMatrix propagate(RealVector state, RealMatrix covariance) {
		if (state.getDimension() != order) {
			// A state of the wrong size yields null instead of sigma points.
			return null;
		}

		RealMatrix regularized = covariance.scalarMultiply(this.lambda + order);
		// Averaging each off-diagonal pair makes the scaled matrix exactly symmetric before the
		// Cholesky decomposition, which rejects matrices that are not symmetric or not positive
		// definite.
		regularized = symmetrize(regularized);

		CholeskyDecomposition cholesky = new CholeskyDecomposition(regularized);
		RealMatrix lowerTriangular = cholesky.getL();

		RealMatrix sigmaPoints = new Array2DRowRealMatrix(new double[2 * order + 1][order], false);

		// Row 0 is the state itself; rows 1..n add column i of L, and rows n+1..2n subtract it.
		sigmaPoints.setRowVector(0, state.copy());

		for (int i = 0; i < order; i++) {
			sigmaPoints.setRowVector(i + 1, state.add(lowerTriangular.getColumnVector(i)));
			sigmaPoints.setRowVector(order + i + 1, state.subtract(lowerTriangular.getColumnVector(i)));
		}

		return sigmaPoints;
	}

	private RealMatrix symmetrize(RealMatrix m) {
		RealMatrix result = m.copy();
		for (int i = 0; i < m.getRowDimension(); i++) {
			for (int j = i + 1; j < m.getRowDimension(); j++) {
				double value = (m.getEntry(i, j) + m.getEntry(j, i)) / 2;
				result.setEntry(i, j, value);
				result.setEntry(j, i, value);
			}
		}
		return result;
	}

	public int sigmaPointCount() {
		return 2 * order + 1;
	}

	private RealVector buildPrior(int order, double lambda) {
		RealVector prior = new ArrayRealVector(new double[2 * order + 1]);
		prior.set(0.5 / (order + lambda));
		// Every weight is 0.5 / (n + λ) except entry 0, which is λ / (n + λ); with n = 2 and λ = 0
		// that gives 0 followed by four weights of 0.25.
		prior.setEntry(0, lambda / (order + lambda));
		return prior;
	}

	private RealVector buildPosterior(int order, double lambda, double alpha, double beta) {
		RealVector posterior = new ArrayRealVector(new double[2 * order + 1]);
		posterior.set(0.5 / (order + lambda));
		// Entry 0 also adds 1 − α² + β, so with α = 1 and β = 2 it becomes 2.
		posterior.setEntry(0, lambda / (order + lambda) + (1 - alpha * alpha + beta));
		return posterior;
	}

	public RealVector getPrior() {
		return prior;
	}

	public RealVector getPosterior() {
		return posterior;
	}
}
