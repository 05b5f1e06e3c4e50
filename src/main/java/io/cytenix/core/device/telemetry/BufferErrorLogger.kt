/*
 * Logs each error passed to it under a fixed message about buffering device events.
 */
package io.cytenix.core.device.telemetry

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object BufferErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        Timber.e(e, "Error buffering device events")
    }
}
