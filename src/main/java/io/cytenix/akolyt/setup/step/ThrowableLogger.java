package io.cytenix.akolyt.setup.step;

/**
 * One shared instance serves as the error callback of subscriptions. Each received object is cast
 * to Throwable.
 */
final class ThrowableLogger<T> implements io.d.d.d_2 {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    @Override
    public void accept(Object obj) {
        logError((Throwable) obj);
    }

    public final void logError(Throwable throwable) {
        d.a.a_2.b(throwable);
    }
}
