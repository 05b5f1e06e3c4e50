package io.cytenix.akolyt.car.maintenance.setup;

// Adapts a function to a consumer; the function's result is discarded.
final class FunctionConsumer implements io.d.d.d_2 {

    private final b.e.a.b_2 function;

    FunctionConsumer(b.e.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // Any exception thrown by the function passes out of accept unchanged.
        function.a(obj);
    }
}
