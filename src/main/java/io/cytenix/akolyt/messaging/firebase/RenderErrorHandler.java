package io.cytenix.akolyt.messaging.firebase;

import io.d.d.d_2;

/**
 * Shared error callback that logs failures and never rethrows. The object passed must be a
 * Throwable.
 */
final class RenderErrorHandler<T> implements d_2 {

    public static final RenderErrorHandler INSTANCE;

    public final void logRenderError(Throwable throwable) {
        d.a.a_2.b(throwable, "Can't render incoming notification", new Object[0]);
    }

    @Override
    public void accept(Object object) {
        logRenderError((Throwable)object);
    }

    static {
        INSTANCE = new RenderErrorHandler();
    }
}
