package io.cytenix.akolyt.main;

/**
 * Logs car lookup errors for subscribeCarSetup. No setup flag is sent.
 */
final class StoredCarErrorConsumer<T> implements io.d.d.d_2 {
    public static final StoredCarErrorConsumer instance = new StoredCarErrorConsumer();

    @Override
    public void accept(Object value) {
        log((Throwable) value);
    }

    public final void log(Throwable error) {
        d.a.a_2.b(error, "Error retrieving stored car");
    }
}
