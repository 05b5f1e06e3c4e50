/*
 * Error consumer for the zipped car and user read in getInfoForMail: it logs the throwable through
 * Timber and emits nothing on the quotation subjects.
 */
package io.cytenix.akolyt.car;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LogQuotationErrorConsumer
implements Consumer<Throwable>
{

    public static final LogQuotationErrorConsumer INSTANCE;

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
        LogQuotationErrorConsumer localLogQuotationErrorConsumer = new LogQuotationErrorConsumer();
        INSTANCE = localLogQuotationErrorConsumer;
    }
}
