/*
 * RxJava Consumer that passes each emitted value unchanged to a Kotlin function callback and
 * discards the callback's return value.
 */
package io.cytenix.akolyt.widget;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class TripStartConsumer implements Consumer {

    private final Function1 callback;

    @Override
    public final void accept(Object value) {
        this.callback.invoke(value);
    }

    TripStartConsumer(Function1 callback) {
        this.callback = callback;
    }
}
