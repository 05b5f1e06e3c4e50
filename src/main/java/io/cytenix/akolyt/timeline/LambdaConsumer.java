package io.cytenix.akolyt.timeline;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a function so it can be used as a consumer. The function's return value is checked by Intrinsics.checkExpressionValueIsNotNull
 * and then dropped.
 */
final class LambdaConsumer implements io.reactivex.functions.Consumer {
    private final Function1 function;

    LambdaConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(p1), "invoke(...)");
    }
}
