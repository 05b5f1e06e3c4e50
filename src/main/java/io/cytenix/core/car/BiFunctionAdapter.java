/*
 * Adapts a Kotlin two-argument function to an RxJava BiFunction: apply passes both arguments to
 * the wrapped combiner and returns its result unchanged.
 */
package io.cytenix.core.car;

import kotlin.jvm.functions.Function2;
import io.reactivex.functions.BiFunction;

final class BiFunctionAdapter implements BiFunction {
	private final Function2 combiner;

	@Override
	public final Object apply(Object p1, Object p2) {
		return combiner.invoke(p1, p2);
	}

	BiFunctionAdapter(Function2 combiner) {
		super();

		this.combiner = combiner;
	}
}
