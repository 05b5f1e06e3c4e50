/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, calling it with each value and
 * dropping its result.
 */
package io.cytenix.akolyt.main;

final class FunctionConsumer implements io.reactivex.functions.Consumer {
    private final kotlin.jvm.functions.Function1 function;

    FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        function.invoke(value);
    }
}
