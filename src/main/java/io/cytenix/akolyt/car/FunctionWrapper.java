/*
 * Adapts a Kotlin Function1 to the RxJava Function interface by forwarding each apply call to
 * invoke unchanged.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class FunctionWrapper implements Function {
    private final Function1 function;

    FunctionWrapper(final Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(final Object v) {
        return function.invoke(v);
    }
}
