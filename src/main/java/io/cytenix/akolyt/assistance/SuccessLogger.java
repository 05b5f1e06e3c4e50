/*
 * Success handler for sendAssistanceCall. It receives the EventDTO emitted by createEvent and logs
 * a fixed debug message, not the event's contents.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.dto.EventDTO;
import io.reactivex.functions.Consumer;

final class SuccessLogger<T> implements Consumer {
    public static final SuccessLogger INSTANCE = new SuccessLogger();

    public final void logSent(EventDTO eventDTO) {
        timber.log.Timber.d("Assistance call event sent", new Object[0]);
    }

    @Override
    public void accept(Object t) {
        logSent((EventDTO) t);
    }
}
