/*
 * Runs the dongle connection as a foreground service for its whole lifetime. onCreate builds the
 * controller and connector, registers one DongleEventHandler as both listener kinds, connects to
 * the stored device and mirrors connection outcomes into a status notification; onDestroy undoes
 * this and hands over to periodic scanning. Bluetooth turning off, task removal and the handler's
 * retry action all end in stopSelfAndForeground. Several lazy members read the lateinit dongle and
 * connector, so they must not be touched before onCreate assigns them.
 */
package io.cytenix.akolyt.dongle

import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import timber.log.Timber
import io.cytenix.akolyt.CytenixApplication
import io.cytenix.akolyt.R
import io.cytenix.akolyt.ServiceLocator
import io.cytenix.akolyt.car.diagnostic.DiagnosticProcessor
import io.cytenix.akolyt.dongle.autoconnect.PeriodicScanScheduler
import io.cytenix.akolyt.dongle.firmware.FirmwareUpdater
import io.cytenix.akolyt.sound.SoundPlayer
import io.cytenix.akolyt.widget.CoachWidgetService
import io.cytenix.core.device2.DeviceController
import io.cytenix.core.device.Dongle
import io.cytenix.core.device2.DongleComponents
import io.cytenix.core.device2.DongleConnector
import io.cytenix.core.device2.DongleController
import io.cytenix.core.device2.DongleSession
import io.cytenix.core.device2.Outcome
import io.cytenix.core.mock.DataSourceFactory
import io.cytenix.core.device.telemetry.SensorLoggerFactory
import io.cytenix.diagnostic.impl.DiagnosticProcessorImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Provider

class DongleService : Service() {
    private val dongleScannerScheduler by lazy {
        PeriodicScanScheduler.from(this)
    }

    private val firmwareService by lazy {
        FirmwareUpdater(ServiceLocator.INSTANCE.deviceDataSource, assets)
    }

    /**
     * First built by the addListener call in onCreate, after dongle and dongleAvailabilityChecker
     * are set; touching it earlier throws because both are lateinit. The cast requires the
     * controller from createComponents to implement DongleController.
     */
    private val dongleCallbackHandler by lazy {
        DongleEventHandler(
                dongle as DongleController,
                dongleAvailabilityChecker,
                ServiceLocator.INSTANCE.deviceDataSource,
                Provider { ServiceLocator.INSTANCE.tripService },
                DiagnosticProcessor(DiagnosticProcessorImpl(), ServiceLocator.INSTANCE.diagnosticRepository),
                firmwareService,
                dongleCallbackListener
        )
    }

    private val dongleConnectionSoundNotifier by lazy {
        val soundPlayer = SoundPlayer(applicationContext, getSharedPreferences("ak_pref", Context.MODE_PRIVATE))
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        ConnectionSoundPlayer(soundPlayer, preferences, getString(R.string.preference_coach_control_sound_alert_key))
    }

    /**
     * Passed to the event handler; when the handler runs it, the service leaves the foreground and
     * stops itself.
     */
    private val dongleCallbackListener = object : DongleEventHandler.RetryAction { override fun run() {
        stopSelfAndForeground()
    }
    }

    private val notificationCenter by lazy { ServiceLocator.INSTANCE.notificationCenter }

    private val notificationBuilder by lazy { NotificationCompat.Builder(applicationContext) }

    private val binder = DongleBinder(this)

    private lateinit var dongle: Dongle
    private lateinit var dongleAvailabilityChecker: DongleConnector

    private var deviceDataSubscription: Disposable? = null
    private var connectionStateSubscription: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        Timber.d("DongleService created")
        val components = createComponents(applicationContext)
        dongle = components.controller
        dongleAvailabilityChecker = components.connector
        // Starts the Bluetooth state receiver, whose OFF broadcast later stops this service.
        dongleAvailabilityChecker.connect()
        dongle.addListener(dongleCallbackHandler)
        dongle.addDongleListener(dongleCallbackHandler)
        // Periodic scanning is cancelled while the service runs and rescheduled in onDestroy, so
        // only one of the two looks for the dongle at a time.
        dongleScannerScheduler.cancelPeriodicScan()
        subscribeToConnectionState()
        subscribeToDeviceData()
        // Promotes the service to the foreground with a disconnected notification; status updates
        // later post under the same id 3008 and builder, so they replace it.
        startForeground(3008, notificationCenter.buildDisconnectedNotification(this@DongleService, notificationBuilder))
    }

    private fun createComponents(context: Context): DongleComponents {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val cytenixApplication = CytenixApplication.get(context)
        val telemetryLogger = cytenixApplication.coreComponent.telemetryLogger
        // The dongle strategy is fixed at compile time
        return when ("bluetooth") {
            "bluetooth" -> DongleFactory(context, bluetoothManager, ServiceLocator.INSTANCE.deviceDataSource, ServiceLocator.INSTANCE.carDataSource)
            "phone" -> SensorLoggerFactory(context, ServiceLocator.INSTANCE.deviceDataSource, telemetryLogger)
            "mock" -> DataSourceFactory(context, ServiceLocator.INSTANCE.deviceDataSource)
            else -> {
                throw IllegalArgumentException("Unknown dongle strategy")
            }
        }
    }

    private fun subscribeToDeviceData() {
        // Looks up the stored device off the main thread, then asks the controller to connect to
        // its MAC address on the main thread. An error, such as no stored device, is only logged
        // and no connection is attempted.
        deviceDataSubscription = ServiceLocator.INSTANCE.deviceDataSource.getDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ device -> dongle.connectTo(device.macAddress, true) },
                        { error -> Timber.w(error, "No current device, can't start connection") })
    }

    private fun subscribeToConnectionState() {
        // Maps each connection Outcome to a status text, plays the connection sound for Success
        // and Failure only, and reposts the notification. Partial gives one of three texts: car
        // identified when completed and succeeded, not verified when completed but not succeeded,
        // and device not plugged while still incomplete.
        connectionStateSubscription = dongleCallbacks.observeState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    val notificationText = when (state) {
                        is Outcome.Success -> {
                            dongleConnectionSoundNotifier.playConnectionSound(false)
                            resources.getString(R.string.notification_status_disconnected)
                        }
                        is Outcome.Failure -> {
                            dongleConnectionSoundNotifier.playConnectionSound(true)
                            resources.getString(R.string.notification_status_connected_car_not_verified)
                        }
                        is Outcome.Partial -> {
                            when {
                                state.isCompleted() ->
                                    if (state.isSucceeded())
                                        resources.getString(R.string.notification_status_connected_car_identified)
                                    else
                                        resources.getString(R.string.notification_status_connected_car_not_verified)
                                else -> resources.getString(R.string.notification_status_device_not_plugged)
                            }
                        }
                        // Outcome has no other subclass: Success, Failure and Partial are all its kinds
                        else -> throw NoWhenBranchMatchedException()
                    }
                    notificationCenter.showStatusNotification(notificationText, 3008, notificationBuilder)
                }
    }

    /**
     * These three views cast the same controller and handler to other interfaces; each throws
     * ClassCastException if the factory's object lacks that interface, and each needs onCreate to
     * have run.
     */
    val dongleAsConnector
        get() = dongle as DongleSession

    val dongleCallbacks
        get() = dongleCallbackHandler as DongleStatusSource

    val dongleAsHandler
        get() = dongle as DeviceController

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * The stop action, sent by BluetoothAvailabilityChecker when Bluetooth turns off, stops the
     * service and returns START_NOT_STICKY so Android does not recreate it. Any other start,
     * including a null intent from a sticky restart, returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val action = it.action
            if (!TextUtils.isEmpty(action) && action == "stop_device_service") {
                stopSelfAndForeground()
                return Service.START_NOT_STICKY
            }
        }
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Timber.d("onTaskRemoved")
        stopSelfAndForeground()
    }

    private fun stopSelfAndForeground() {
        // Passing true also removes the ongoing notification before the service stops.
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        Timber.d("stop")
        // The receiver and subscriptions are released first so no late callback updates a dying
        // service; then an active trip is saved, the handler is unregistered, the controller is
        // unlocked and the widget service is stopped.
        dongleAvailabilityChecker.disconnect()
        dongleCallbackHandler.dispose()
        deviceDataSubscription?.dispose()
        connectionStateSubscription?.dispose()
        val tripActive = ServiceLocator.INSTANCE.tripService.isTripActive()
        Timber.d("Trip is recording:  %s", tripActive)
        if (tripActive) {
            ServiceLocator.INSTANCE.tripService.saveTrip()
        }
        dongle.removeDongleListener(dongleCallbackHandler)
        dongle.removeListener(dongleCallbackHandler)
        dongle.isLocked = false
        stopService(Intent(this, CoachWidgetService::class.java))
        // Hands dongle discovery back to the periodic scan cancelled in onCreate.
        dongleScannerScheduler.schedulePeriodicScan()
        notificationCenter.cancelStatusNotification()
        super.onDestroy()
    }
}
