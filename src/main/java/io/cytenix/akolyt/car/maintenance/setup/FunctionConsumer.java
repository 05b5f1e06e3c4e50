package io.cytenix.akolyt.car.maintenance.setup;

// Adapts a function to a consumer; the function's result is discarded.
final class FunctionConsumer implements io.reactivex.functions.Consumer {

    private final kotlin.jvm.functions.Function1 function;

    FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // Any exception thrown by the function passes out of accept unchanged.
        function.invoke(obj);
    }
}
