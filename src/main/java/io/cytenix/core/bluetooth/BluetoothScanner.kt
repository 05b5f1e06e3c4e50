/*
 * Base class for Bluetooth dongle scanners. Subclasses implement starting, stopping and releasing
 * a scan and call onDeviceFound for each discovered device. A device whose name contains "akolyt",
 * ignoring case, is passed to the DongleMonitor by its address. Subclasses record scan state in
 * isActive, which callers read through isScanning.
 */
package io.cytenix.core.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Handler
import timber.log.Timber
import io.cytenix.core.device2.DongleInfo
import io.cytenix.core.dongle.connection.monitor.DongleMonitor
import java.util.Locale

public abstract class BluetoothScanner(protected val bluetoothManager: BluetoothManager,
                                       protected val callback: DongleMonitor) {

    /**
     * With this JvmName, Java callers see the setter as setScanning.
     */
    @set:JvmName("setScanning")
    protected var isActive: Boolean = false

    val isScanning: Boolean
        get() = isActive


    protected var handler: Handler? = null


    val isBluetoothEnabled: Boolean
        get() {
            val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter
            return bluetoothAdapter.isEnabled
        }

    abstract fun startScan()

    abstract fun stopScan2()

    abstract fun release()

    /**
     * The callback parameter shadows the constructor's callback, and only the parameter is used.
     */
    protected fun onDeviceFound(device: BluetoothDevice, callback: DongleMonitor) {
        Timber.d("Dongle name: ${device.name}")
        Timber.d("Dongle address: ${device.address}")

        // Devices without a reported name are ignored.
        if (device.name != null) {
            if (isDongleName(device.name)) {
                callback.startMonitoringWith(DongleInfo(device.address))
            }
        }
    }

    private fun isDongleName(name: String): Boolean {
        // Lowercasing with Locale.US avoids locale-specific case rules. For example, "AKOLYT-12"
        // becomes "akolyt-12" and matches.
        return name.toLowerCase(Locale.US).contains("akolyt".toLowerCase(Locale.US), false)
    }

}
