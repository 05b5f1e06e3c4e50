/*
 * Adapts a Kotlin Function1 to an RxJava Consumer: each value is passed to the function and its
 * result is discarded.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumer2
implements Consumer
{

    private final Function1 function;

    @Override
    public final void accept(Object object)
    {
        function.invoke(object);
    }

    FunctionConsumer2(Function1 function1)
    {
        function = function1;
    }
}
