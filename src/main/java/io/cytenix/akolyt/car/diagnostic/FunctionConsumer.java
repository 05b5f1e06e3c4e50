/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, passing each value through and discarding the
 * function's result.
 */
package io.cytenix.akolyt.car.diagnostic;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements Consumer {
    private final Function1 action;

    FunctionConsumer(Function1 action) {
        this.action = action;
    }

    @Override
    public final void accept(Object p1) {
        this.action.invoke(p1);
    }
}
