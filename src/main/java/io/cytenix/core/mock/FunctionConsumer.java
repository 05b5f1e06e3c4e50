/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer, discarding the function's result.
 */
package io.cytenix.core.mock;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        Object result = this.function.invoke(t);
        // Throws IllegalStateException if the function returns null; the loggers here return Unit.
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }
}
