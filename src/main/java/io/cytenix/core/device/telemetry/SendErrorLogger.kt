package io.cytenix.core.device.telemetry

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs each error passed to it under a fixed message about sending device events.
 */
internal object SendErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        Timber.e(e, "Error sending device events")
    }
}
