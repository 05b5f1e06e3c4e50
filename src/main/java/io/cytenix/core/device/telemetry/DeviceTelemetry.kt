/*
 * Implements the dongle controller by answering each call locally: most methods do nothing or
 * return a fixed value, and some notify listeners at once or after a delay with values from
 * preferences or the device repository. A broadcast command turns a trip on and off. While a trip
 * is on, accelerometer, gyroscope and location updates are written to the log writer, sent to
 * every DongleListener as time series, and pushed into a subject. The subject groups events into
 * batches of 20 and uploads each batch. Start, stop and the sensor and location callbacks share
 * the tripActive flag and the log writer.
 */
package io.cytenix.core.device.telemetry

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import io.cytenix.core.device.DeviceRepository
import io.cytenix.core.telemetry.DeviceEvent
import io.cytenix.core.telemetry.DeviceEventRepository
import io.cytenix.core.telemetry.Gnss
import io.cytenix.core.telemetry.Imu
import io.cytenix.core.device2.ConnectionState
import io.cytenix.core.device2.DemoCallback
import io.cytenix.core.device2.DongleController
import io.cytenix.core.device2.DongleInfo
import io.cytenix.core.device2.DongleListener
import io.cytenix.core.device2.FirmwareFlavor
import io.cytenix.core.device2.FirmwareVendor
import io.cytenix.core.device2.VersionInfo
import io.cytenix.core.dongle.protocol.FirmwareVersion
import io.cytenix.core.mock.MockSettings
import io.cytenix.core.telemetry2.GeoLocation
import io.cytenix.core.telemetry2.TimeSeries
import io.cytenix.core.telemetry2.Vector3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.Date

/**
 * requestLocationUpdates still needs location permission at runtime, so it must be granted before
 * construction or that call throws.
 */
@SuppressLint("MissingPermission")
class DeviceTelemetry(
    context: Context,
    private val deviceDataSource: DeviceRepository,
    private val deviceEventDataSource: DeviceEventRepository
) :
    DongleController, SensorEventListener, LocationListener {

    companion object

    /**
     * Supplies the default config, dongle state, firmware info and variant that several controller
     * methods report.
     */
    private val preferences = MockSettings(PreferenceManager.getDefaultSharedPreferences(context))
    /**
     * Filled only by the DemoCallback overload of addListener and read only by reset; being a set,
     * a repeated add has no effect.
     */
    private val callbacks = mutableSetOf<DemoCallback>()
    private val listeners = mutableSetOf<DongleListener>()
    /**
     * Neither field is reset by the trip commands, so the first fix of a new trip is measured
     * against the last fix of the previous one.
     */
    private var lastLocation: Location? = null
    /**
     * Starts at 0.0, so the very first fix emits a speed of 0 km/h instead of waiting for a second
     * fix.
     */
    private var lastSpeed: Double? = 0.0
    /**
     * A PublishSubject keeps nothing, so events pushed before the subscription in init would be
     * lost; init subscribes before any listener is registered.
     */
    private val eventSubject = PublishSubject.create<DeviceEvent>()
    /**
     * getExternalFilesDir must return a directory, otherwise construction fails here.
     */
    private val logWriter = SensorCsvWriter(context.getExternalFilesDir(null)!!.absolutePath)
    /**
     * Gates both onSensorChanged and onLocationChanged; nothing is logged or emitted while false.
     */
    private var tripActive = false
    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            // The intent must carry extras; a value that is not one of the two command strings
            // falls to the else branch.
            val message = bundle!!["command"]
            when (message) {
                "start_trip" -> {
                    // Closing first means a repeated start_trip ends the previous log before a new
                    // one is opened with the current date.
                    logWriter.close()
                    logWriter.open(Date())
                    tripActive = true
                }
                "stop_trip" -> {
                    // Cleared before closing so that no later callback writes to the closed
                    // writer.
                    tripActive = false
                    logWriter.close()
                }
                else -> Timber.d("Unknown message type")
            }
        }

    }

    init {
        val filter = IntentFilter("io.cytenix.core.dongle.mock.command")
        context.registerReceiver(commandReceiver, filter)

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Asks LocationManager for the provider that best matches fine accuracy with speed
        // support, accepting high power use.
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            powerRequirement = Criteria.POWER_HIGH
            isAltitudeRequired = false
            isSpeedRequired = true
        }

        // buffer(20) emits a list only once 20 events have arrived, so up to 19 events can stay
        // pending after a trip stops. observeOn delivers each batch on the main thread.
        eventSubject
            .buffer(20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Timber.d("Sending device events: $it")
                    // Each batch starts its own upload, and the result is logged by
                    // DeviceEventsSentAction or SendErrorLogger.
                    deviceEventDataSource.upload(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            DeviceEventsSentAction,
                            SendErrorLogger
                        )

                },
                BufferErrorLogger
            )

        // Updates at most every 1000 ms and only after moving 1 m. The null looper means callbacks
        // run on the looper of the constructing thread.
        locationManager.requestLocationUpdates(
            1000L,
            1.0f,
            criteria,
            this,
            null
        )

        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        // A period of 250,000 microseconds asks for about 4 samples per second from each sensor.
        sensorManager.registerListener(
            this,
            accelerometer,
            250_000
        )
        sensorManager.registerListener(
            this,
            gyroscope,
            250_000
        )
    }

    override fun factoryReset() {
        // NO OP
    }

    override fun reboot() {
        // NO OP
    }

    override fun onIncompatibleFirmware() {
        // NO OP
    }

    override fun onReadyToConnect(): Unit = Unit

    /**
     * Every authorization check passes.
     */
    override fun isAuthorized(): Boolean {
        return true
    }

    override fun startUpgrade(): Unit = Unit

    override fun onInvalidProtocol(): Unit = Unit

    override fun connect(token: String): Unit = Unit

    override fun setLocked(value: Boolean) {
        // NO OP
    }

    override fun isLocked(): Boolean = false

    /**
     * Reports being in any requested state.
     */
    override fun isInState(requiredStatus: ConnectionState): Boolean {
        // NO OP
        return true
    }

    override fun addListener(callback: DemoCallback) {
        callbacks.add(callback)
    }

    override fun removeListener(callback: DemoCallback) {
        callbacks.remove(callback)
    }

    override fun applyFirmware(firmware: ByteArray, type: FirmwareVendor) {
        // NO OP
    }

    override fun onUpgradeAvailable(): Unit = Unit

    override fun onFirmwareFailed(): Unit = Unit

    /**
     * Each DemoCallback gets its own DongleInfo named DEMO_DEVICE and is then told it is finished.
     */
    override fun reset() {
        callbacks.forEach {
            val infoA = DongleInfo("").apply { name = "DEMO_DEVICE" }
            it.onDongleInfo(infoA)
            it.onFinished()
        }
    }

    /**
     * Every listener sees CONNECTING before any sees CONNECTED, and then the given address;
     * managed is not used.
     */
    override fun connectTo(macAddress: String, managed: Boolean) {
        listeners.forEach {
            it.onStateChanged(ConnectionState.CONNECTING)
        }
        listeners.forEach {
            it.onStateChanged(ConnectionState.CONNECTED)
        }
        listeners.forEach {
            it.onDeviceAddress(macAddress)
        }
    }

    override fun close() {}

    override fun isReady(): Boolean {
        // NO OP
        return false
    }

    override fun validateSignature() {
        // Handler() posts to the calling thread's looper, so the lock change arrives 4 seconds
        // later on that thread.
        Handler().postDelayed({
            listeners.forEach {
                it.onLockChanged(true)
            }
        }, 4000)
    }

    /**
     * Each listener receives the default config from preferences as its signature.
     */
    override fun stopSession() {
        listeners.forEach {
            it.onSignature(preferences.defaultConfig())
        }
    }

    override fun onUpToDate() {
        listeners.forEach {
            it.onFlagChanged(true)
        }
    }

    override fun beginFirmwareTransfer() {
        // NO OP
    }

    /**
     * Reports the dongle state stored in preferences.
     */
    override fun onReady() {
        listeners.forEach {
            it.onStatus(preferences.readDongleState())
        }
    }

    override fun applyLocationSettings() {
        listeners.forEach {
            it.onReadyChanged(true)
        }
    }

    /**
     * Builds the reported version from the stored device, or from the preference default if it has
     * no firmware info, and passes it to postFirmware.
     */
    override fun finishDeviceSave() {
        deviceDataSource.getDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val firmwareInfo = it.firmwares
                    val deviceVersion = if (firmwareInfo != null) {
                        // Expects "major.minor.patch", for example "1.4.2" gives
                        // FirmwareVersion(1, 4, 2). Fewer than three parts or a non-numeric part
                        // throws here.
                        val stm32 = firmwareInfo.stm32.version.split('.').let {
                            FirmwareVersion(
                                it[0].toInt(),
                                it[1].toInt(),
                                it[2].toInt()
                            )
                        }
                        val cypress = firmwareInfo.cypress.version.split('.').let {
                            FirmwareVersion(
                                it[0].toInt(),
                                it[1].toInt(),
                                it[2].toInt()
                            )
                        }
                        VersionInfo(
                            stm32,
                            cypress,
                            1,
                            1,
                            0,
                            1
                        )
                    } else preferences.defaultFirmwareInfo()
                    postFirmware(deviceVersion)
                },
                FirmwareErrorLogger
            )
    }

    /**
     * The listener set is read when the delayed block runs, so listeners added within the 2
     * seconds also get the version.
     */
    private fun postFirmware(deviceVersion: VersionInfo) {
        Handler().postDelayed({
            listeners.forEach {
                it.onVersion(deviceVersion)
            }
        }, 2000)
    }

    override fun confirmVersion() {
        deviceDataSource.getDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Falls back to the preference default when the device has no firmwares, no
                    // stm32 entry, or a null variant.
                    val variant =
                        it.firmwares?.stm32?.variant
                            ?: preferences.defaultVariant().variant
                    postVariant(FirmwareFlavor("", variant))
                },
                VariantErrorLogger
            )
    }

    /**
     * This overload and the one for DemoCallback are chosen by argument type and fill separate
     * sets.
     */
    override fun addListener(callback: DongleListener) {
        listeners.add(callback)
    }

    override fun removeListener(callback: DongleListener) {
        listeners.remove(callback)
    }

    private fun postVariant(flavor: FirmwareFlavor) {
        Handler().postDelayed({
            listeners.forEach {
                it.onFlavor(flavor)
            }
        }, 2000)
    }

    /**
     * Each accelerometer or gyroscope event produces one time series and one device event. Only
     * the slot for that sensor is filled, and the other is null.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (!tripActive) return

        // The raw event is logged before conversion, so it is written even if conversion throws.
        logWriter.writeSensorEvent(event)
        val now = Date()
        // Only the first three values are used, as x, y, z.
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        val series: TimeSeries = when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> TimeSeries.FACTORY.create(
                now, null, null, null, null, null,
                Vector3(x, y, z), null
            )
            Sensor.TYPE_GYROSCOPE -> TimeSeries.FACTORY.create(
                now, null, null, null, null, null,
                null, Vector3(x, y, z)
            )
            else -> throw IllegalArgumentException("Unsupported sensor type")
        }
        val imu: Imu = when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> Imu(
                io.cytenix.core.telemetry.Vector3(
                    x,
                    y,
                    z
                ), null
            )
            Sensor.TYPE_GYROSCOPE -> Imu(
                null, io.cytenix.core.telemetry.Vector3(
                    x,
                    y,
                    z
                )
            )
            else -> throw IllegalArgumentException("Unsupported sensor type")
        }

        // The event carries the IMU reading and no GNSS; queued events are batched by the pipeline
        // set up in init.
        eventSubject.onNext(
            DeviceEvent(
                "",
                now,
                imu, null
            )
        )
        // Listeners are told after the event is queued, on the same thread as the sensor callback.
        listeners.forEach { it.onTimeSeries(series) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    /**
     * Speed is the straight distance between fixes divided by the time between them. Example:
     * fixes 2000 ms apart and 30 m apart give 2.0 s, 15 m/s, then 54 km/h.
     */
    override fun onLocationChanged(location: Location) {
        if (!tripActive) return

        logWriter.writeLocation(location)
        val last = lastLocation
        if (last != null) {
            val s = (location.time - last.time) / 1000.0
            // A fix that is not later than the previous one gives null, so nothing is emitted for
            // it; it still becomes the new reference point.
            val speed: Double? = if (s > 0) {
                (last.distanceTo(location) / s).toDouble()
            } else {
                Timber.d("Drop frame")
                null
            }
            lastSpeed = speed
        }
        lastLocation = location
        // Emits using the stored speed, so a first fix reuses whatever lastSpeed already holds.
        lastSpeed?.let { speed ->
            // m/s to km/h
            val kmSpeed = speed * 3.6
            val now = Date()
            // lastLocation was just set to location, so the position is that of the current fix.
            val series = TimeSeries(
                now, null, null, null,
                kmSpeed.toFloat(), null, null, null,
                GeoLocation(
                    longitude = lastLocation!!.longitude,
                    latitude = lastLocation!!.latitude
                ), null
            )
            // toInt truncates, for example 54.9 km/h is sent as 54.
            val gnss =
                Gnss(
                    location.latitude,
                    location.longitude,
                    kmSpeed.toInt()
                )
            // This event is stamped with a new Date rather than now, so its time can differ
            // slightly from the time series.
            eventSubject.onNext(
                DeviceEvent(
                    "",
                    Date(),
                    null, gnss
                )
            )
            listeners.forEach {
                it.onTimeSeries(series)
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    override fun onProviderEnabled(provider: String?) = Unit

    override fun onProviderDisabled(provider: String?) = Unit
}
