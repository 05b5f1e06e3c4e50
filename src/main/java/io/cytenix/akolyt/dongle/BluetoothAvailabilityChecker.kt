/*
 * Tracks whether the Bluetooth adapter is on and offers that as the connection signal of a
 * DongleConnector. A BehaviorSubject seeded with the adapter's current state is updated by a
 * broadcast receiver that connect registers and disconnect removes. Turning Bluetooth off also
 * sends the stop action to DongleService.
 */
package io.cytenix.akolyt.dongle

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import timber.log.Timber
import io.cytenix.core.device2.DongleConnector
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class BluetoothAvailabilityChecker(private val context: Context) : DongleConnector {
    /**
     * Seeded at construction, so every subscriber gets the current state at once, even before
     * connect is called.
     */
    val enabledSubject: Subject<Boolean> = BehaviorSubject.createDefault(isBluetoothEnabled())

    /**
     * A null adapter, as on hardware without Bluetooth, counts as disabled.
     */
    private fun isBluetoothEnabled(): Boolean = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.isEnabled ?: false

    override fun observeConnected(): Observable<Boolean> = enabledSubject

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            // Only the final ON and OFF states emit; TURNING_ON, TURNING_OFF and the -1 default
            // for a missing extra are ignored.
            when (action) {
                BluetoothAdapter.STATE_ON -> {
                    Timber.d("Bluetooth turned ON")
                    enabledSubject.onNext(true)
                }
                BluetoothAdapter.STATE_OFF -> {
                    Timber.d("Bluetooth turned OFF")
                    enabledSubject.onNext(false)
                    val dongleServiceIntent = Intent(context, DongleService::class.java)
                    dongleServiceIntent.action = "stop_device_service"
                    context.startService(dongleServiceIntent)
                }
            }
        }
    }

    override fun connect() {
        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * Must follow a matching connect, since Android throws when unregistering a receiver that was
     * never registered.
     */
    override fun disconnect() {
        context.unregisterReceiver(stateReceiver)
    }
}
