/*
 * Adapts a Kotlin Function1 to an RxJava Function and returns the function's result; refresh uses
 * it with flatMap, so that result must be a Single.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class FunctionMapper
implements Function
{

    private final Function1 function;

    @Override
    public final Object apply(Object object)
    {
        return function.invoke(object);
    }

    FunctionMapper(Function1 function1)
    {
        function = function1;
    }
}
