/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer; each emitted value is handed to the
 * function and its return value is dropped.
 */
package io.cytenix.akolyt.car;

final class FunctionConsumer implements io.reactivex.functions.Consumer {

	FunctionConsumer(kotlin.jvm.functions.Function1 function) {
		this.function = function;
	}

	@Override
	public final void accept(Object value) {
		this.function.invoke(value);
	}

	private final kotlin.jvm.functions.Function1 function;

}
