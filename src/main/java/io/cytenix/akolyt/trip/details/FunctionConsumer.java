package io.cytenix.akolyt.trip.details;

import b.e.b.j;

/**
 * Adapts a one-argument function to a consumer; the function's result is not used beyond this
 * call.
 */
final class FunctionConsumer implements io.d.d.d_2 {

    private final b.e.a.b_2 function;

    FunctionConsumer(b.e.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        j.a(function.a(o), "invoke(...)");
    }
}
