/*
 * Error handler for sendAssistanceCall. It logs a fixed error message through Timber, without
 * passing the Throwable on.
 */
package io.cytenix.akolyt.assistance;

import io.reactivex.functions.Consumer;

final class SendErrorLogger<T> implements Consumer {
    public static final SendErrorLogger INSTANCE = new SendErrorLogger();

    public final void logSendError(Throwable th) {
        timber.log.Timber.e("Error sending assistance call event");
    }

    @Override
    public void accept(Object t) {
        logSendError((Throwable) t);
    }
}
