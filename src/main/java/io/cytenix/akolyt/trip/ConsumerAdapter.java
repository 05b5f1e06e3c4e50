/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, calling it with each accepted value
 * and discarding its result.
 */
package io.cytenix.akolyt.trip;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class ConsumerAdapter implements Consumer {
    private final Function1 function;

    @Override
    public final void accept(Object value) {
        this.function.invoke(value);
    }

    ConsumerAdapter(Function1 function) {
        this.function = function;
    }
}
