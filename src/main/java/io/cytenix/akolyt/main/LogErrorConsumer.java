package io.cytenix.akolyt.main;

/**
 * Logs car lookup errors for subscribeDeviceErrors. The dialog is left unchanged.
 */
final class LogErrorConsumer<T> implements io.d.d.d_2 {
    public static final LogErrorConsumer instance = new LogErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        d.a.a_2.b(error);
    }
}
