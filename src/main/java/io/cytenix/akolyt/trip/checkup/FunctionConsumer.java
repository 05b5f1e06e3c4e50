/*
 * Adapts a Kotlin Function1 to an RxJava Consumer so a function object, such as the Timber error
 * loggers, can serve as a subscribe error handler.
 */
package io.cytenix.akolyt.trip.checkup;

import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements io.reactivex.functions.Consumer {
    private final kotlin.jvm.functions.Function1 function;

    FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(obj), "invoke(...)");
    }
}
