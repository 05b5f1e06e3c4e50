/*
 * Error consumer for the stored-car read in hideLoading: it logs the throwable through Timber and
 * does nothing else. It is shared through a single INSTANCE.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LogCarErrorConsumer
implements Consumer<Throwable>
{

    public static final LogCarErrorConsumer INSTANCE;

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
        LogCarErrorConsumer localLogCarErrorConsumer = new LogCarErrorConsumer();
        INSTANCE = localLogCarErrorConsumer;
    }
}
