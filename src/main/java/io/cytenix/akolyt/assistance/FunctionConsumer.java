/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer. Each value is passed on, and the
 * function's result is discarded.
 */
package io.cytenix.akolyt.assistance;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements Consumer {

  private final Function1 function;

  FunctionConsumer(Function1 function) {
    this.function = function;
  }

  @Override
  public final void accept(Object obj) {
    Function1 function = this.function;
    function.invoke(obj);
  }
}
