/*
 * Wraps a Kotlin one-argument function so RxJava operators can call it: each value goes to invoke,
 * and invoke's result is returned.
 */
package io.cytenix.akolyt.trip2;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class FunctionAdapter implements Function {

    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object value) {
        return this.function.invoke(value);
    }
}
