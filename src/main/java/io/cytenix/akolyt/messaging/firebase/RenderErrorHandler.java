/*
 * Shared error consumer that logs a throwable with a fixed message; the message handler service
 * passes INSTANCE as the error argument of its availability subscription.
 */
package io.cytenix.akolyt.messaging.firebase;

import io.reactivex.functions.Consumer;

final class RenderErrorHandler<T> implements Consumer {

    public static final RenderErrorHandler INSTANCE;

    public final void logRenderError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Can't render incoming notification", new Object[0]);
    }

    @Override
    public void accept(Object object) {
        // Callers must pass a Throwable, because the argument is cast before logging.
        logRenderError((Throwable)object);
    }

    static {
        INSTANCE = new RenderErrorHandler();
    }
}
