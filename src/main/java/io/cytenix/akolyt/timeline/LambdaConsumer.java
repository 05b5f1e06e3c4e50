package io.cytenix.akolyt.timeline;

import b.e.a.b_2;
import b.e.b.j;

/**
 * Wraps a function so it can be used as a consumer. The function's return value is checked by j.a
 * and then dropped.
 */
final class LambdaConsumer implements io.d.d.d_2 {
    private final b_2 function;

    LambdaConsumer(b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        j.a(function.a(p1), "invoke(...)");
    }
}
