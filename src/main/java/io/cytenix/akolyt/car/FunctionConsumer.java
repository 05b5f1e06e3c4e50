package io.cytenix.akolyt.car;

/**
 * Passes each accepted value unchanged to the wrapped function.
 */
final class FunctionConsumer implements io.d.d.d_2 {

	FunctionConsumer(b.e.a.b_2 function) {
		this.function = function;
	}

	@Override
	public final void accept(Object value) {
		this.function.a(value);
	}

	private final b.e.a.b_2 function;

}
