/*
 * Error consumer for the garage fetch in finish: it logs the throwable through Timber and does
 * nothing else. It is shared through one INSTANCE.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LogMailErrorConsumer
implements Consumer<Throwable>
{

    public static final LogMailErrorConsumer INSTANCE;

    @Override
    public void accept(Throwable t)
    {
        logError(t);
    }

    public final void logError(Throwable e)
    {
        Timber.e(e);
    }

    static
    {
        LogMailErrorConsumer localLogMailErrorConsumer = new LogMailErrorConsumer();
        INSTANCE = localLogMailErrorConsumer;
    }
}
