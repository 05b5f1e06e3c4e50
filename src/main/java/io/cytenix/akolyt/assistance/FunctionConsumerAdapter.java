/*
 * Wraps a Kotlin one-argument function as an RxJava Consumer. accept forwards each value and drops
 * the function's result.
 */
package io.cytenix.akolyt.assistance;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumerAdapter implements Consumer {
    private final Function1 action;

    FunctionConsumerAdapter(Function1 function1) {
        this.action = function1;
    }

    @Override
    public final void accept(Object obj) {
        action.invoke(obj);
    }
}
