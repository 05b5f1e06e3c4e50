package io.cytenix.akolyt.car.battery;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Lets a Kotlin function be passed where Rx expects a consumer.
final class FunctionConsumer implements Consumer {

    private final Function1 function;

    /**
     * Every accepted item goes to this function as is. Its return value is not forwarded.
     */
    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(p1), "invoke(...)");
    }
}
