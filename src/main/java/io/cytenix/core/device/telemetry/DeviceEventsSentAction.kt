/*
 * Logs a debug message whenever an upload of device events completes.
 */
package io.cytenix.core.device.telemetry

import io.reactivex.functions.Action
import timber.log.Timber

internal object DeviceEventsSentAction : Action {
    override fun run() {
        Timber.d("Sent device events")
    }
}
