package io.cytenix.estimation;

import io.cytenix.e.a.a.a.c.c_2;
import io.cytenix.e.a.a.a.c.d_2;
import io.cytenix.e.a.a.a.c.f;
import io.cytenix.e.a.a.a.c.q;
import io.cytenix.e.a.a.a.c.t;

public class UnscentedPropagator {

	private final int order;
	private final double lambda;
	private final t prior;
	private final t posterior;

	public UnscentedPropagator(int order, double alpha, double beta, double kappa) {
		this.order = order;
		// lambda = alpha²·(order + kappa) − order. Example: alpha 0.5, order 2, kappa 1 gives
		// 0.25·3 − 2 = −1.25.
		this.lambda = Math.pow(alpha, 2) * (((double) order) + kappa) - order;
		this.prior = buildPrior(this.order, lambda);
		this.posterior = buildPosterior(this.order, lambda, alpha, beta);
	}

	public q propagate(t state, q covariance) {
		// Returns null when state.c() differs from order.
		if (state.c() != order) {
			return null;
		}

		q regularized = covariance.a(this.lambda + order);
		// Averages each mirrored off-diagonal pair; for example, 0.3 and 0.5 both become 0.4. The
		// diagonal is kept.
		regularized = symmetrize(regularized);

		f cholesky = new f(regularized);
		q lowerTriangular = cholesky.a();

		// Row 0 is the centre, rows 1..order are one side and rows order+1..2·order the other,
		// which gives sigmaPointCount rows.
		q sigmaPoints = new c_2(new double[2 * order + 1][order], false);

		sigmaPoints.a(0, state.f());

		for (int i = 0; i < order; i++) {
			sigmaPoints.a(i + 1, state.f(lowerTriangular.a(i)));
			sigmaPoints.a(order + i + 1, state.e(lowerTriangular.a(i)));
		}

		return sigmaPoints;
	}

	private q symmetrize(q m) {
		q result = m.f();
		for (int i = 0; i < m.d(); i++) {
			for (int j = i + 1; j < m.d(); j++) {
				double value = (m.b(i, j) + m.b(j, i)) / 2;
				result.b(i, j, value);
				result.b(j, i, value);
			}
		}
		return result;
	}

	public int sigmaPointCount() {
		return 2 * order + 1;
	}

	private t buildPrior(int order, double lambda) {
		t prior = new d_2(new double[2 * order + 1]);
		// The values 0.5/(order+lambda) and lambda/(order+lambda) add up to 1 over 2·order+1
		// points.
		prior.b(0.5 / (order + lambda));
		prior.a(0, lambda / (order + lambda));
		return prior;
	}

	private t buildPosterior(int order, double lambda, double alpha, double beta) {
		t posterior = new d_2(new double[2 * order + 1]);
		posterior.b(0.5 / (order + lambda));
		// Only the centre value also gets 1 − alpha² + beta added.
		posterior.a(0, lambda / (order + lambda) + (1 - alpha * alpha + beta));
		return posterior;
	}

	public t getPrior() {
		return prior;
	}

	public t getPosterior() {
		return posterior;
	}
}
