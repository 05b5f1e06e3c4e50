/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer.
 */
package io.cytenix.akolyt.trip.details;

import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements io.reactivex.functions.Consumer {

    private final kotlin.jvm.functions.Function1 function;

    FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        // The result is discarded but must be non-null; the references passed in here return
        // Unit.INSTANCE.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(o), "invoke(...)");
    }
}
