package io.cytenix.akolyt.car.quotation;

import d.a.a_2;

final class ErrorLoggingConsumer<T> implements io.d.d.d_2 {

    /**
     * One shared instance, which holds no state.
     */
    public static final ErrorLoggingConsumer instance = new ErrorLoggingConsumer();

    @Override
    public void accept(Object t) { logError((Throwable) t); }

    public final void logError(Throwable throwable) { a_2.b(throwable); }
}
