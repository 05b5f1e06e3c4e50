/*
 * Error consumer for the garage read in hideLoading: it logs the throwable through Timber, leaves
 * the garage subject unchanged, and is shared through one INSTANCE.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LogGarageErrorConsumer
implements Consumer<Throwable>
{

    public static final LogGarageErrorConsumer INSTANCE;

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
        LogGarageErrorConsumer localLogGarageErrorConsumer = new LogGarageErrorConsumer();
        INSTANCE = localLogGarageErrorConsumer;
    }
}
