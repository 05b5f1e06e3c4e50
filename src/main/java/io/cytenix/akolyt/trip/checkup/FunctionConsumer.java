package io.cytenix.akolyt.trip.checkup;

import b.e.b.j;

/**
 * Adapts a one-argument function to the consumer type; its result is discarded.
 */
final class FunctionConsumer implements io.d.d.d_2 {
    private final b.e.a.b_2 function;

    FunctionConsumer(b.e.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        j.a(this.function.a(obj), "invoke(...)");
    }
}
