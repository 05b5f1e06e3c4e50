package io.cytenix.akolyt.car.battery;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Lets a Kotlin function be passed where Rx expects a consumer.
final class ConsumerWrapper implements Consumer {

    private final Function1 function;

    /**
     * Each item accepted is handed to this function as is; its result is not passed on.
     */
    ConsumerWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(o), "invoke(...)");
    }
}
