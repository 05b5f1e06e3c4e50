package io.cytenix.akolyt.main;

/**
 * Adapts a one-argument function to the consumer type. The function's result is discarded.
 */
final class FunctionConsumer implements io.d.d.d_2 {
    private final b.e.a.b_2 function;

    FunctionConsumer(b.e.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        function.a(value);
    }
}
