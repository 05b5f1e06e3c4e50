/*
 * Drives a Bluetooth LE dongle from discovery to trip streaming. Scanning goes to a
 * BluetoothScanner chosen by SDK level and the GATT link to DongleConnection2; every outgoing
 * command is encoded by Protocol, queued in pendingMessages and written one at a time. Incoming
 * frames arrive through onRaw, are decoded into a DongleCommand and move connectionStatus through
 * CONNECTING, CONNECTED, TOKEN_ACCEPTED, FIRMWARE_CHECKED and CAR_CHECKED, while results go out to
 * the DongleListener and DemoCallback sets. Write confirmations in onData clear the in-flight flag
 * and release the next queued message, which also paces firmware upgrade chunks. resetState is the
 * shared teardown used on disconnect, failed writes and locking.
 */
package io.cytenix.akolyt.dongle;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.analytics.CrashReporter;
import io.cytenix.akolyt.dongle.firmware.FirmwareChecker;
import io.cytenix.akolyt.dongle.scan.LegacyScanner;
import io.cytenix.akolyt.dongle.scan.LollipopScanner;
import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device.LocalDeviceException;
import io.cytenix.core.device2.CarSignature;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.device2.DongleListener;
import io.cytenix.core.device2.DongleStatus;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.device2.UpdateStatus;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.device2.protocol.GattStatus;
import io.cytenix.core.c.protocol.DeviceListener;
import io.cytenix.core.c.protocol.DiagnosticAssembler;
import io.cytenix.core.c.protocol.FixChecker;
import io.cytenix.core.c.protocol.RawPayload;
import io.cytenix.core.c.protocol.common.Protocol;
import io.cytenix.core.c.protocol.common.VehicleMatch;
import io.cytenix.core.dongle.protocol.DeviceStatusFrame;
import io.cytenix.core.dongle.protocol.DongleCommand;
import io.cytenix.core.dongle.protocol.ParameterId;
import io.cytenix.core.dongle.protocol.report.TelemetryReport;
import io.cytenix.core.c.protocol.common.parse.ByteReader;
import io.cytenix.core.c.protocol.common.parse.ShockDetection;
import io.cytenix.core.c.protocol.common.parse.TelemetryDecoder;
import io.cytenix.core.bluetooth.BluetoothScanner;
import io.cytenix.core.dongle.connection.monitor.DongleMonitor;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;
import io.cytenix.dto.UserDTO;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Takes GATT callbacks as the DeviceListener given to gattWrapper, assembled diagnostic records as
 * the CompleteListener given to recordWriter, and app requests through DongleController.
 */
public class DongleConnection implements DeviceListener, DiagnosticAssembler.CompleteListener, DongleController {
    /**
     * Supplies the stored Device whose token SET_TOKEN sends; read asynchronously in
     * sendWithCurrentDevice.
     */
    private final DeviceRepository deviceRepository;
    /**
     * Data listeners. The set is synchronized, but every loop over it still locks it explicitly
     * because iterating a synchronized wrapper is not atomic; a callback must not add or remove
     * listeners on the same thread, as the HashSet iterator is fail-fast.
     */
    private final Set<DongleListener> listeners;
    /**
     * Scan and lifecycle callbacks, guarded the same way as listeners.
     */
    private final Set<DemoCallback> deviceCallbacks;
    private final BluetoothScanner bluetoothDriver;
    /**
     * Set in onStop when the link reaches CONNECTED and cleared whenever status becomes
     * DISCONNECTED; isConnected and sendMessage refuse to send while it is null.
     */
    private DongleInfo connectedDevice;
    private DongleConnection2 gattWrapper;
    /**
     * Gate for connectWithRetry; forced true on CONNECTING and by connectTo with restart, set from
     * the argument by setLocked, and reported by isLocked.
     */
    private boolean allowReconnect;
    private ConnectionState connectionStatus;
    /**
     * Token used for SET_TOKEN when the repository has no device; set to null once the dongle
     * accepts a token.
     */
    private String temporaryToken;
    /**
     * True from handing a payload to gattWrapper until its confirmation in onData; keeps
     * processQueue to one write in flight.
     */
    private boolean sendInProgress;
    /**
     * FIFO of encoded commands; resetState replaces it with a new list, so queued messages do not
     * survive a disconnect.
     */
    private LinkedList<RawPayload> pendingMessages;
    private Protocol messageProtocol;
    private DiagnosticAssembler recordWriter;
    /**
     * Collects the vehicle signature field by field; created by each GET_VEHICLE_SIGNATURE request
     * and set to null once GET_VHID_3 is handled.
     */
    private CarSignature.Builder signatureBuilder;
    /**
     * Taken when a message is queued, so the duration logged in onData includes time spent waiting
     * in the queue as well as the write itself.
     */
    private long lastSendNanos;
    /**
     * Wall-clock time of the last actual write, used by processQueue to space writes.
     */
    private Date lastSendTime = new Date();
    /**
     * Non-null only from applyFirmware until resetState or onStopFlag; the OTA handlers
     * dereference it without checks.
     */
    private OtaState otaState;
    /**
     * Counts connect attempts since the last successful connection or restart; connectWithRetry
     * stops after 20.
     */
    private int retryCount = 0;
    /**
     * Pending delayed run of processQueue; while it is non-null processQueue returns at once, so
     * no second timer is started.
     */
    private Timer sendTimer;

    /**
     * Bridges scanner events to every DemoCallback: scan start, scan stop and each found
     * DongleInfo.
     */
    private DongleMonitor connectionListener = new DongleMonitor() {
        @Override
        public void startMonitoring() {
            synchronized (deviceCallbacks) {
                for (DemoCallback callback : deviceCallbacks) {
                    callback.onScanStarted();
                }
            }
        }

        @Override
        public void stopMonitoring() {
            synchronized (deviceCallbacks) {
                for (DemoCallback callback : deviceCallbacks) {
                    callback.onScanStopped();
                }
            }
        }

        @Override
        public void startMonitoringWith(DongleInfo dongleInfo) {
            synchronized (deviceCallbacks) {
                for (DemoCallback callback : deviceCallbacks) {
                    callback.onDeviceFound(dongleInfo);
                }
            }
        }
    };

    /**
     * Builds the GATT wrapper with this object as its listener, then the message codec and the
     * diagnostic assembler with this as completion listener; state starts DISCONNECTED with
     * reconnects allowed.
     */
    public DongleConnection(Context context, BluetoothManager bluetoothManager,
                            DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
        connectionStatus = ConnectionState.DISCONNECTED;
        this.listeners = Collections.synchronizedSet(new HashSet<>());
        this.deviceCallbacks = Collections.synchronizedSet(new HashSet<>());
        this.gattWrapper = new DongleConnection2(context, this);

        // A failed initialization is only reported; construction still completes and the scanner
        // is still created.
        if (this.gattWrapper.initialize()) {
            timber.log.Timber.d("Bluetooth Gatt Wrapper is ready");
        } else {
            timber.log.Timber.e("Unable to initialize Bluetooth on device");
            this.notifyConnectFailed();
        }

        this.connectedDevice = null;
        this.temporaryToken = "";
        this.sendInProgress = false;
        this.pendingMessages = new LinkedList<>();
        this.allowReconnect = true;
        this.messageProtocol = new Protocol();
        this.recordWriter = new DiagnosticAssembler(this);

        // From API 21 upward the Lollipop scanner is used, matching the newer Android LE scan API;
        // older systems get LegacyScanner. Both report through connectionListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.bluetoothDriver = new LollipopScanner(bluetoothManager, this.connectionListener);
        } else {
            this.bluetoothDriver = new LegacyScanner(bluetoothManager, this.connectionListener);
        }
    }

    /**
     * Float division avoids integer truncation before rounding: 19 of 1000 bytes gives 1.9,
     * rounded to 2. A total of 0 makes the ratio NaN or infinite, which Math.round turns into 0 or
     * Integer.MAX_VALUE.
     */
    private static int toPercent(float progress, float total) {
        return Math.round((progress / total) * 100);
    }

    private void setAllowReconnect(boolean isEnabled) {
        this.allowReconnect = isEnabled;
    }

    /**
     * The write confirmation reaches DemoCallbacks as onFactoryDefault through onData.
     */
    @Override
    public void factoryReset() {
        sendCommand(DongleCommand.FACTORY_DEFAULT);
    }

    /**
     * Stores the token first so sendWithTemporaryToken can fall back to it when no device is
     * stored yet.
     */
    @Override
    public void connect(String token) {
        this.temporaryToken = token;
        dispatchCommand(DongleCommand.SET_TOKEN, null);
    }

    /**
     * Sends WRITE_VEHICLE_SIGNATURE; a positive ack in onRaw chains into
     * VALIDATE_VEHICLE_SIGNATURE.
     */
    @Override
    public void validateSignature() {
        dispatchCommand(DongleCommand.WRITE_VEHICLE_SIGNATURE, null);
    }

    /**
     * Starts signature collection: dispatchCommand creates a fresh CarSignature.Builder before
     * sending GET_VEHICLE_SIGNATURE, and the field answers are assembled by handleFieldResponse.
     */
    @Override
    public void stopSession() {
        dispatchCommand(DongleCommand.GET_VEHICLE_SIGNATURE, null);
    }

    /**
     * Every state change goes through here so listeners see it through onStateChanged. Entering
     * DISCONNECTED clears connectedDevice, which makes sendMessage drop new commands until the
     * next onStop.
     */
    private void setConnectionStatus(ConnectionState connectionStatus) {
        this.connectionStatus = connectionStatus;
        timber.log.Timber.d("Connection status: %s", connectionStatus);

        switch (connectionStatus) {
            case CONNECTING:
                setAllowReconnect(true);
                break;
            case DISCONNECTED:
                connectedDevice = null;
                break;
            default:
                break;
        }
        notifyStateChanged(this.connectionStatus);
    }

    @Override
    public boolean isInState(ConnectionState state) {
        // Compares numeric values, so the check also holds for any state whose value is larger
        // than the one asked for.
        return this.connectionStatus.getValue() >= state.getValue();
    }

    /**
     * restart resets the attempt counter and the reconnect gate before any check. Only a
     * DISCONNECTED link starts a new attempt; any other state below CONNECTED, such as CONNECTING,
     * is logged and ignored.
     */
    @Override
    public void connectTo(String address, boolean restart) {
        if (restart) {
            retryCount = 0;
            allowReconnect = true;
        }
        if (isInState(ConnectionState.CONNECTED)) {
            timber.log.Timber.i("Already connected");
            return;
        }
        if (connectionStatus.equals(ConnectionState.DISCONNECTED)) {
            DongleInfo device = new DongleInfo(address);
            timber.log.Timber.d("try to connect to device");
            connectWithRetry(device);
        } else {
            timber.log.Timber.e("Expected connection status: %s", ConnectionState.DISCONNECTED);
            timber.log.Timber.e("Actual connection status: %s", connectionStatus);
        }
    }

    /**
     * Reports whether the scanner is scanning, not whether the dongle link is up.
     */
    @Override
    public boolean isReady() {
        return bluetoothDriver.isScanning();
    }

    @Override
    public void reset() {
        this.bluetoothDriver.startScan();
    }

    /**
     * Releases the scanner only; the GATT link is left alone. onEvent calls this once a device is
     * connected.
     */
    @Override
    public void close() {
        this.bluetoothDriver.release();
    }

    /**
     * Two overloads per listener kind: DemoCallback receives scan and lifecycle events,
     * DongleListener receives data and protocol results.
     */
    @Override
    public void addListener(DemoCallback deviceCallback) {
        synchronized (deviceCallbacks) {
            timber.log.Timber.d("Device controller callback added");
            this.deviceCallbacks.add(deviceCallback);
        }
    }

    @Override
    public void removeListener(DemoCallback deviceCallback) {
        synchronized (deviceCallbacks) {
            timber.log.Timber.d("Device controller callback removed");
            this.deviceCallbacks.remove(deviceCallback);
        }
    }

    @Override
    public void addListener(DongleListener tripListener) {
        synchronized (this.listeners) {
            timber.log.Timber.d("Device controller callback added");
            this.listeners.add(tripListener);
        }
    }

    @Override
    public void removeListener(DongleListener tripListener) {
        synchronized (this.listeners) {
            timber.log.Timber.d("Device controller callback removed");
            this.listeners.remove(tripListener);
        }
    }

    /**
     * The counter goes up before the gate is checked, so calls made while allowReconnect is false
     * still count. Attempts 1 to 20 call gattWrapper.connect; attempt 21 sets DISCONNECTED and
     * gives every DemoCallback onRetryRequested, and later calls do the same until connectTo with
     * restart or onStop resets retryCount.
     */
    private synchronized void connectWithRetry(DongleInfo device) {
        retryCount++;
        timber.log.Timber.d("Retry count %d", retryCount);
        timber.log.Timber.i("allowReconnect: %s", allowReconnect);
        if (allowReconnect) {
            int MAX_RETRIES = 20;
            if (retryCount <= MAX_RETRIES) {
                timber.log.Timber.i("Connecting...");
                this.gattWrapper.connect(device);
            } else {
                setConnectionStatus(ConnectionState.DISCONNECTED);
                timber.log.Timber.d("Retry limit reached, stop trying to connect ¯\\_(ツ)_/¯");
                synchronized (deviceCallbacks) {
                    for (DemoCallback callback : deviceCallbacks) {
                        callback.onRetryRequested();
                    }
                }
            }
        }
    }

    /**
     * Tears down all session state before any reconnect, so the new attempt starts from
     * DISCONNECTED with an empty queue.
     */
    @Override
    public void onEventFlag(DongleInfo dongleInfo, boolean reconnect) {
        this.resetState();

        if (reconnect) {
            connectWithRetry(dongleInfo);
        }
    }

    /**
     * Moves to CONNECTING and stops scanning; onStop only promotes to CONNECTED from this state.
     */
    @Override
    public void onEvent(DongleInfo dongleInfo) {
        this.setAllowReconnect(true);
        this.setConnectionStatus(ConnectionState.CONNECTING);
        this.close();
        timber.log.Timber.i("Device with address: " + dongleInfo.getAddress() + " is connected");
    }

    /**
     * A completed link resets the retry budget. The token exchange starts right away, since onRaw
     * ignores every frame until status is at least CONNECTED.
     */
    @Override
    public void onStop(DongleInfo dongleInfo) {
        retryCount = 0;
        if (connectionStatus.equals(ConnectionState.CONNECTING)) {
            setConnectionStatus(ConnectionState.CONNECTED);
            connectedDevice = dongleInfo;
            dispatchCommand(DongleCommand.SET_TOKEN, null);
        } else {
            timber.log.Timber.e("Expected connection status: %s", ConnectionState.CONNECTING);
            timber.log.Timber.e("Actual connection status: %s", connectionStatus);
        }
    }

    /**
     * Looks up the stored device on the io scheduler and continues on the main thread. Success
     * sends with the device's token; an error goes to sendWithTemporaryToken. The cast fixes the
     * lambda's target type because sendForDevice throws a checked exception.
     */
    private void sendWithCurrentDevice(DongleCommand command) {
        this.deviceRepository.getDevice()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Device>) d -> sendForDevice(command, d),
                        e -> sendWithTemporaryToken(command, e));
    }

    private void sendForDevice(DongleCommand command, Device device) throws Exception {
        sendMessage(command,
                messageProtocol
                        .getEvents()
                        .setToken(device.getToken()));
    }

    /**
     * A LocalDeviceException means no device is stored; then the token given to connect is used,
     * and if it is empty or null nothing is sent. Any other error is rethrown unchecked.
     */
    private void sendWithTemporaryToken(DongleCommand command, Throwable error) throws Exception {
        timber.log.Timber.e(error
                , "No current device found, checking temporary token");
        if (error instanceof LocalDeviceException) {
            if (!TextUtils.isEmpty(this.temporaryToken)) {
                sendMessage(command, messageProtocol.getEvents().setToken(this.temporaryToken));
            }
        } else {
            throw new RuntimeException(error);
        }
    }

    /**
     * cancel stops the timer thread, purge drops cancelled tasks, and nulling the field lets
     * processQueue run again, since it refuses to while a timer is present.
     */
    private void cancelSendTimer() {
        if (this.sendTimer != null) {
            this.sendTimer.cancel();
            this.sendTimer.purge();
            this.sendTimer = null;
        }
    }

    /**
     * Needs both a device object and a state at or above CONNECTED; resetState makes both fail, as
     * DISCONNECTED also nulls connectedDevice.
     */
    private boolean isConnected() {
        return connectedDevice != null && isInState(ConnectionState.CONNECTED);
    }

    /**
     * Writes at most one message per call. It returns early while disconnected, when nothing is
     * queued, while a write is unconfirmed or while a delayed run is pending. It is called from
     * sendMessage, from onData after each confirmation and from the timer task.
     */
    private synchronized void processQueue() {
        if (!isConnected()) {
            return;
        }
        if (pendingMessages.isEmpty()) {
            return;
        }
        if (sendInProgress) {
            return;
        }
        if (sendTimer != null) {
            return;
        }
        Date now = new Date();
        long elapsed = (now.getTime() - lastSendTime.getTime());
        // Minimum gap between two writes, in milliseconds
        long minInterval;
        // connectedDevice.isConnected is set in handleVersion from FirmwareChecker, so a dongle
        // that passed the firmware check gets the 1 ms gap and any other the 100 ms gap.
        if (connectedDevice != null && connectedDevice.isConnected()) {
            minInterval = 1;
        } else {
            minInterval = 100;
        }
        // Example with the 100 ms gap: 40 ms since the last write schedules the timer for 60 ms.
        // When exactly 100 ms have passed the difference is 0 and Math.max raises it to 1, keeping
        // the delay positive for Timer.schedule.
        if (elapsed > minInterval) {
            lastSendTime = now;
            writeQueuedMessage(pendingMessages.pop());
        } else {
            sendTimer = new Timer();
            sendTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task clears the timer field first; otherwise processQueue would see
                    // sendTimer set and return without sending. It runs on the timer's own thread
                    // and relies on processQueue being synchronized.
                    cancelSendTimer();
                    processQueue();
                }
            }, Math.max(1, minInterval - elapsed));
        }
    }

    /**
     * The message is already popped; if writeValue returns false it is not requeued,
     * sendInProgress is cleared, and the rest of the queue waits for the next sendMessage or
     * onData call.
     */
    private void writeQueuedMessage(RawPayload message) {
        sendInProgress = true;
        if (!gattWrapper.writeValue(message.getPayload())) {
            sendInProgress = false;
        }
    }

    /**
     * Messages are queued only while connected; otherwise they are logged and dropped, not kept
     * for later. SET_TOKEN payloads are hidden in the log.
     */
    private synchronized void sendMessage(DongleCommand command, byte[] buffer) {
        if (gattWrapper == null) {
            timber.log.Timber.e("Can't send message -> bleService is null");
            return;
        }
        timber.log.Timber.i("Sending: " + command + " Data: "
                + (command == DongleCommand.SET_TOKEN ? "<hidden>" : ByteUtils.toHex(buffer)));
        if (!isConnected()) {
            if (connectedDevice == null) {
                timber.log.Timber.w("Connected device is null");
            }
            timber.log.Timber.w("Connection status : %s", connectionStatus);
            return;
        }
        lastSendNanos = System.nanoTime();
        this.pendingMessages
                .add(new RawPayload(buffer));
        processQueue();
    }

    /**
     * Requires the otaState created by applyFirmware, with firmware bytes and vendor set.
     */
    private void sendUpgradeFirmware(DongleCommand command) {
        if (this.otaState.firmware != null && this.otaState.vendor != null) {
            this.sendMessage(command, messageProtocol
                    .getEvents()
                    .upgradeFirmware(
                            this.otaState.firmware, this.otaState.vendor));
        } else {
            timber.log.Timber.e("Firmware upgrade status should not be null");
        }
    }

    /**
     * Reads the cached user from the ServiceLocator; with no cached user only an error is logged
     * and nothing is sent.
     */
    private void sendUser() {
        UserDTO user = ServiceLocator.INSTANCE.getLegacyUserRepository().getCachedUser();
        if (user == null) {
            timber.log.Timber.e("user should not be null");
        } else {
            sendMessage(DongleCommand.SET_USER, messageProtocol.getEvents()
                    .setUser(user.getId()));
        }
    }

    @Override
    public void applyLocationSettings() {
        UserDTO user = ServiceLocator.INSTANCE.getLegacyUserRepository().getCachedUser();
        if (user == null) {
            timber.log.Timber.e("user should not be null");
        } else {
            // The dongle flag is the inverse of the user's setting: getLocationDisplayed false
            // sends clientSettings(true).
            boolean clientAskedForUserPrivacy = !user.getLocationDisplayed();
            sendMessage(DongleCommand.CLIENT_SETTINGS,
                    messageProtocol
                            .getEvents()
                            .clientSettings(clientAskedForUserPrivacy));
        }
    }

    private void sendCommand(DongleCommand command) {
        dispatchCommand(command, null);
    }

    /**
     * Maps each command to its encoder. Only SET_LED and REQUEST_DEBUG_DATA use buffer: SET_LED
     * needs at least three bytes and passes the first three, REQUEST_DEBUG_DATA needs exactly two.
     * Commands without a case here send nothing.
     */
    private void dispatchCommand(DongleCommand command, byte[] buffer) {
        switch (command) {
            // The token lookup is asynchronous, so this message can be queued after commands
            // dispatched later in the same call sequence.
            case SET_TOKEN:
                sendWithCurrentDevice(command);
                break;
            case GET_VERSION:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .getVersion());
                break;
            case UPGRADE_FIRMWARE:
                sendUpgradeFirmware(command);
                break;
            case GET_VEHICLE_SIGNATURE:
                // A new builder per request discards any partly collected signature.
                this.signatureBuilder = new CarSignature.Builder();
                sendMessage(command, messageProtocol
                        .getEvents()
                        .getVehicleSignature());
                break;
            case GET_STATUS:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .getStatus());
                break;
            case SET_USER:
                sendUser();
                break;
            case CLIENT_SETTINGS:
                applyLocationSettings();
                break;
            case ERASE_TRIP:
                sendMessage(DongleCommand.ERASE_TRIP, messageProtocol
                        .getEvents()
                        .eraseTrip());
                break;
            case ERASE_VEHICLE:
                sendMessage(DongleCommand.ERASE_VEHICLE, messageProtocol
                        .getEvents()
                        .eraseVehicle());
                break;
            case WRITE_VEHICLE_SIGNATURE:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .writeVehicleSignature());
                break;
            case VALIDATE_VEHICLE_SIGNATURE:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .validateVehicleSignature());
                break;
            case SEND_KEEP_ALIVE:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .sendKeepAlive());
                break;
            case REBOOT:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .reboot());
                break;
            case FACTORY_DEFAULT:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .factoryDefault());
                break;
            case SET_LED:
                if (buffer != null && buffer.length >= 3) {
                    sendMessage(command, messageProtocol
                            .getEvents()
                            .setLed(buffer[0], buffer[1], buffer[2]));
                } else {
                    timber.log.Timber.e("Can't set led -> buffer is not valid ");
                    return;
                }
                break;
            case START_TRIP:
                sendMessage(DongleCommand.START_TRIP, messageProtocol
                        .getEvents()
                        .startTrip());
                break;
            case STOP_TRIP:
                sendMessage(DongleCommand.STOP_TRIP, messageProtocol
                        .getEvents()
                        .stopTrip());
                break;
            case REQUEST_DEBUG_DATA:
                if (buffer != null && buffer.length == 2) {
                    sendMessage(command, messageProtocol
                            .getEvents()
                            .requestDebugData(buffer));
                } else {
                    timber.log.Timber.e("Can't send debug data request without requesting debug data type");
                    return;
                }
                break;
            case REQUEST_FIRMWARE_VARIANT:
                sendMessage(command, messageProtocol
                        .getEvents()
                        .requestFirmwareVariant());
                break;
            case DIAGNOSTIC_DATA_HEADER:
                sendMessage(DongleCommand.DIAGNOSTIC_DATA_HEADER, messageProtocol
                        .getEvents()
                        .diagnosticDataHeader());
                break;
        }
    }

    /**
     * Full session reset followed by onDeviceReset to each DemoCallback.
     */
    @Override
    public void onFinished() {
        this.resetState();
        this.notifyDeviceReset();
    }

    /**
     * Any OTA state is discarded, so an interrupted upgrade has to start again through
     * applyFirmware. Reconnecting needs both allowReconnect and the caller's flag. CONNECTING is
     * set first because onStop only completes a connection from that state.
     */
    @Override
    public void onStopFlag(final DongleInfo info, boolean reconnect) {
        if (this.otaState != null) {
            if (this.otaState.upgrading) {
                timber.log.Timber.e("OTA -> FAILED");
            }
            this.otaState = null;
        }
        timber.log.Timber.d("Device is disconnected");
        this.resetState();

        if (allowReconnect && reconnect) {
            timber.log.Timber.i("Retrying...");
            setConnectionStatus(ConnectionState.CONNECTING);
            connectWithRetry(info);
        }
    }

    /**
     * Drops session state, then stores the flag as allowReconnect and passes it to
     * gattWrapper.disconnect. onRaw calls it with true after a failed signature write or
     * validation.
     */
    @Override
    public void setLocked(boolean locked) {
        if (gattWrapper != null) {
            resetState();
            setAllowReconnect(locked);
            timber.log.Timber.d("allowReconnect: %s", locked);
            gattWrapper.disconnect(locked);
            timber.log.Timber.d("Device disconnected");
        } else {
            timber.log.Timber.e("Can't disconnect -> bleService is null");
        }
    }

    /**
     * State moves to FIRMWARE_CHECKED and the user id is sent next.
     */
    @Override
    public void onUpToDate() {
        setConnectionStatus(ConnectionState.FIRMWARE_CHECKED);
        sendCommand(DongleCommand.SET_USER);
    }

    /**
     * Sends directly without dispatchCommand; the answer is handled under GPRS_UPGRADE_FIRMWARE in
     * onRaw.
     */
    @Override
    public void startUpgrade() {
        sendMessage(DongleCommand.GPRS_UPGRADE_FIRMWARE,
                messageProtocol
                        .getEvents()
                        .gprsUpgradeFirmware());
    }

    @Override
    public void reboot() {
        sendMessage(DongleCommand.REBOOT,
                messageProtocol
                        .getEvents()
                        .reboot());
    }

    /**
     * Replaces any earlier OTA state; chunks start only when the dongle answers OK to
     * UPGRADE_FIRMWARE in handleUpgradeStatus.
     */
    @Override
    public void applyFirmware(byte[] firmware, FirmwareVendor vendor) {
        this.otaState = new OtaState();
        this.otaState.firmware = firmware;
        this.otaState.vendor = vendor;
        dispatchCommand(DongleCommand.UPGRADE_FIRMWARE, null);
    }

    /**
     * onReady, finishDeviceSave, confirmVersion and onReadyToConnect each send one query; the
     * answers come back through onRaw as GET_STATUS, GET_VERSION, REQUEST_FIRMWARE_VARIANT and
     * DIAGNOSTIC_DATA_HEADER.
     */
    @Override
    public void onReady() {
        sendCommand(DongleCommand.GET_STATUS);
    }

    @Override
    public void finishDeviceSave() {
        dispatchCommand(DongleCommand.GET_VERSION, null);
    }

    @Override
    public void confirmVersion() {
        sendCommand(DongleCommand.REQUEST_FIRMWARE_VARIANT);
    }

    @Override
    public void onReadyToConnect() {
        dispatchCommand(DongleCommand.DIAGNOSTIC_DATA_HEADER, null);
    }

    /**
     * Frames received below CONNECTED are dropped. REFUSED frames name the rejected command and go
     * to refuseMessage; frames that decode to no command are logged.
     */
    @Override
    public void onRaw(byte[] message) {
        if (!isInState(ConnectionState.CONNECTED)) {
            return;
        }
        DongleCommand command = messageProtocol.getResponses().parseCommand(message);

        if (command == DongleCommand.REFUSED) {
            refuseMessage(message);

        } else if (command == null) {
            timber.log.Timber.e("Unknown message: %s", ByteUtils.toHex(message));
        } else {
            switch (command) {
                case GET_VERSION:
                    handleVersion(message);
                    break;
                case UPGRADE_FIRMWARE:
                    handleUpgradeStatus(message);
                    break;
                case GET_VEHICLE_SIGNATURE:
                    handleFieldResponse(message);
                    break;
                case SET_TOKEN:
                    // Acceptance promotes to TOKEN_ACCEPTED and clears the temporary token; the
                    // result is passed to listeners either way.
                    boolean accepted = messageProtocol.getResponses().isTokenAccepted(message);

                    if (accepted) {
                        this.setConnectionStatus(ConnectionState.TOKEN_ACCEPTED);
                        this.temporaryToken = null;
                    }
                    notifyVehicleInfo(accepted);
                    break;
                case SET_USER:
                    notifyUserSet(messageProtocol.getResponses().parseAck(command, message));
                    break;
                case CLIENT_SETTINGS:
                    notifySettingsSet(messageProtocol.getResponses().parseAck(DongleCommand.CLIENT_SETTINGS, message));
                    break;
                case GET_STATUS:
                    DongleStatus status = messageProtocol.getResponses().parseStatus(DongleCommand.GET_STATUS, message);

                    // With no signature needed the car counts as checked at once and START_TRIP is
                    // sent; otherwise the state is left as it is and only the status is forwarded.
                    if (status.isNeedVhSignature()) {
                        timber.log.Timber.d("GET_STATUS ANSWER: Need vehicle signature");
                    } else {
                        timber.log.Timber.d("GET_STATUS ANSWER: Do not need vehicle signature");
                        this.onCarChecked();
                    }
                    notifyVehicleStatus(status);
                    break;
                case WRITE_VEHICLE_SIGNATURE:
                    boolean isWritten = messageProtocol.getResponses().parseSignatureAck(DongleCommand.WRITE_VEHICLE_SIGNATURE, message);
                    // A written signature is followed by validation; a failed write calls
                    // setLocked(true), which also resets the session, and then notifies onError.
                    if (isWritten) {
                        sendCommand(DongleCommand.VALIDATE_VEHICLE_SIGNATURE);
                        AnalyticsManager.INSTANCE.logCarIdentificationSucceeded();
                    } else {
                        setLocked(true);
                        notifySignatureWritten();
                    }
                    break;
                case VALIDATE_VEHICLE_SIGNATURE:
                    boolean isValidated = messageProtocol.getResponses().parseSignatureAck(DongleCommand.VALIDATE_VEHICLE_SIGNATURE, message);

                    // Success reaches CAR_CHECKED and starts the trip; failure disconnects through
                    // setLocked(true). Listeners get the result in both cases, after the state
                    // change.
                    if (isValidated) {
                        this.onCarChecked();
                    } else {
                        setLocked(true);
                    }
                    notifyValidated(isValidated);
                    break;
                case REQUEST_DEBUG_DATA:
                    TelemetryReport report = messageProtocol.getResponses().parseReport(message);
                    forwardReport(report);
                    break;
                case REQUEST_FIRMWARE_VARIANT:
                    FirmwareFlavor flavor = messageProtocol.getResponses().parseVariant(message);
                    notifyFlavor(flavor);
                    break;
                case DIAGNOSTIC_DATA_HEADER:
                    DeviceStatusFrame header = messageProtocol.getResponses().parseDiagnosticHeader(message);
                    forwardRecord(header);
                    break;
                case DIAGNOSTIC_DATA:
                    forwardData(message);
                    break;
                case TRIP_LIVE_RTS:
                    handleTripLive(message);
                    break;
                case TRIP_GPS:
                    handleGpsPoint(message);
                    break;
                case ERASE_VEHICLE:
                case ERASE_TRIP:
                    break;
                // Answer to startUpgrade; unlike UPGRADE_FIRMWARE, no chunks are sent from here,
                // and the status and numeric code are only forwarded.
                case GPRS_UPGRADE_FIRMWARE:
                    timber.log.Timber.d("gprs fota response");
                    UpdateStatus firmwareUpgradeStatus = messageProtocol.getResponses().parseUpdateStatus(message);
                    Integer statusCode = messageProtocol.getResponses().parseStatusCode(message);
                    timber.log.Timber.d("firmwareUpgradeStatus = %s", firmwareUpgradeStatus);
                    notifyGprsFirmwareStatus(firmwareUpgradeStatus, statusCode);
                    break;
                // SEND_FIRMWARE_DATA and FACTORY_DEFAULT are acted on at write confirmation in
                // onData, not when their answer frames arrive.
                case SEND_FIRMWARE_DATA:
                    break;
                case FACTORY_DEFAULT:
                    break;
                case SEND_KEEP_ALIVE:
                    break;
                case SET_LED:
                    break;
                case REBOOT:
                    break;
                case START_TRIP:
                    break;
                case STOP_TRIP:
                    break;
                case SHOCK_DETECTION:
                    // Truncated shock frames raise UnderflowException and are logged, not
                    // delivered.
                    try {
                        ShockDetection event = new TelemetryDecoder().decode(message);
                        DongleConnection.this.notifyShock(event);
                    } catch (ByteReader.UnderflowException ex) {
                        timber.log.Timber.e(ex);
                    }
                    break;
                default:
                    timber.log.Timber.e("Unknown message: %s", ByteUtils.toHex(message));
                    break;
            }
        }
    }

    /**
     * For two commands a default answer is delivered so callers waiting on them still get a
     * result: an empty FirmwareFlavor for the variant request and false for client settings. Other
     * refusals are only logged.
     */
    private void refuseMessage(byte[] message) {
        DongleCommand refused = messageProtocol
                .getResponses()
                .parseRefusedCommand(message);

        if (refused == DongleCommand.REQUEST_FIRMWARE_VARIANT) {
            timber.log.Timber.d("Dongle doesn't handle variant request, app will supply an empty one");
            notifyFlavor(new FirmwareFlavor("", ""));
        } else if (refused == DongleCommand.CLIENT_SETTINGS) {
            timber.log.Timber.d("Dongle doesn't handle CLIENT_SETTINGS request, ignore it");
            notifySettingsSet(false);
        } else {
            timber.log.Timber.e("Message refused: %s", ByteUtils.toHex(message));
        }
    }

    private void forwardReport(TelemetryReport report) {
        CrashReporter.report(report);
    }

    /**
     * A header starts a new record: the assembler is cleared and given the header, then
     * DIAGNOSTIC_DATA frames reach it through forwardData until it calls onComplete.
     */
    private void forwardRecord(DeviceStatusFrame status) {
        this.recordWriter.reset();
        this.recordWriter.setSink(status);
    }

    private void forwardData(byte[] data) {
        this.recordWriter.onRaw(data);
    }

    private void notifyShock(ShockDetection shock) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onShock(shock);
            }
        }
    }

    /**
     * Called by recordWriter with the header and the assembled bytes; the decoded events go to
     * each DongleListener.
     */
    @Override
    public void onComplete(DeviceStatusFrame status, byte[] record) {
        List<RawDiagnosticEvent> events = messageProtocol
                .getResponses()
                .parseDiagnostics(status, record);

        synchronized (this.listeners) {
            for (DongleListener tripListener : listeners) {
                tripListener.onDiagnosticData(events);
            }
        }
    }

    /**
     * Reached from GET_STATUS when no signature is needed, or after a validation succeeds.
     */
    private void onCarChecked() {
        setConnectionStatus(ConnectionState.CAR_CHECKED);
        sendCommand(DongleCommand.START_TRIP);
    }

    /**
     * Points without a fix according to FixChecker are logged and dropped; truncated frames are
     * logged.
     */
    private void handleGpsPoint(final byte[] message) {
        try {
            TimeSeries data = messageProtocol.getResponses().parseGpsPoint(message);

            if (FixChecker.hasFix(data)) {
                notifyGpsPointChanged(data);
            } else {
                timber.log.Timber.d("Gps point filtered");
            }
        } catch (ByteReader.UnderflowException ex) {
            timber.log.Timber.e(ex);
        }
    }

    private void handleTripLive(final byte[] message) {
        try {
            TimeSeries data = messageProtocol.getResponses().parseTrip(message);
            notifyTimeSeries(data);
        } catch (ByteReader.UnderflowException ex) {
            timber.log.Timber.e(ex);
        }
    }

    /**
     * Handles one signature field per frame. The return code is read from message[2] and used only
     * when valid: ERROR notifies onFinished, other codes go into the builder. Among the other
     * fields an invalid VIN is skipped, while other invalid values are still stored. GET_VHID_3
     * builds and delivers the signature and nulls the builder, so later field frames need a new
     * GET_VEHICLE_SIGNATURE request.
     */
    private void handleFieldResponse(final byte[] message) {
        ParameterId fieldTypeTeEnum = messageProtocol.getResponses().parseParameterId(message);
        boolean isValid = messageProtocol.getResponses().isValid(message);

        if (fieldTypeTeEnum == ParameterId.GET_RETURN_CODE) {
            if (isValid) {
                VehicleMatch returnCodeEnum = VehicleMatch.from(message[2]);
                AnalyticsManager.INSTANCE.logCarIdentification(returnCodeEnum);
                timber.log.Timber.d("Return code: %s", returnCodeEnum);

                if (returnCodeEnum == VehicleMatch.ERROR) {
                    notifyReturnError();
                } else {
                    signatureBuilder.setReturnCode(returnCodeEnum);
                }
            }
        } else {
            String value = parseFieldValue(fieldTypeTeEnum, message);
            timber.log.Timber.d("Field value: %s", value);

            if (fieldTypeTeEnum.equals(ParameterId.GET_VIN) && !isValid) {
                timber.log.Timber.e("Value is not valid.");
            } else {
                applyFieldValue(fieldTypeTeEnum, value);
            }

            if (fieldTypeTeEnum.equals(ParameterId.GET_VHID_3)) {
                this.notifySignature(signatureBuilder.build());
                signatureBuilder = null;
            }
        }
    }

    /**
     * GET_PROTOCOL goes through Integer.valueOf, so a non-numeric value throws
     * NumberFormatException. Any ParameterId outside the five signature fields throws
     * IllegalArgumentException here, as it does in parseFieldValue.
     */
    private void applyFieldValue(ParameterId fieldType, String value) {
        switch (fieldType) {
            case GET_VIN:
                signatureBuilder.setVin(value);
                break;
            case GET_PROTOCOL:
                signatureBuilder.setProtocol(Integer.valueOf(value));
                break;
            case GET_VHID_1:
                signatureBuilder.setVhid1(value);
                break;
            case GET_VHID_2:
                signatureBuilder.setVhid2(value);
                break;
            case GET_VHID_3:
                signatureBuilder.setVhid3(value);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unknown type: %s", fieldType));
        }
    }

    private String parseFieldValue(ParameterId fieldType, byte[] message) {
        switch (fieldType) {
            case GET_VIN:
                return messageProtocol.getResponses().parseVin(message);
            case GET_PROTOCOL:
                return messageProtocol.getResponses().parseProtocol(message);
            case GET_VHID_1:
            case GET_VHID_2:
            case GET_VHID_3:
                return messageProtocol.getResponses().parseVhid(message);
            default:
                throw new IllegalArgumentException(String.format("Unknown type: %s", fieldType));
        }
    }

    /**
     * Answer to UPGRADE_FIRMWARE. The first OK switches into upgrading and sends the first chunk;
     * an OK while upgrading is already set ends the upgrade. Any other status reports failure and
     * asks for the version again. Needs the otaState created by applyFirmware.
     */
    private void handleUpgradeStatus(byte[] message) {
        UpdateStatus updateStatus = messageProtocol
                .getResponses()
                .parseUpdateStatus(message);

        if (updateStatus == UpdateStatus.OK) {
            if (otaState.upgrading) {
                timber.log.Timber.d("OTA FINISHED");
                otaState.upgrading = false;
                notifyConnectedChanged(true);
            } else {
                otaState.upgrading = true;
                startFirmwareUpgrade();
            }
        } else {
            timber.log.Timber.e("ERROR: Firmware upgrade status: %s", updateStatus);
            notifyConnectedChanged(false);
            finishDeviceSave();
        }
    }

    /**
     * Write confirmation from the GATT layer. It always clears sendInProgress and calls
     * processQueue, so each confirmation, failed or not, releases the next queued message.
     * Firmware chunks drive the OTA loop from here, and FACTORY_DEFAULT notifies DemoCallbacks.
     */
    @Override
    public void onData(int event, byte[] payload) {
        sendInProgress = false;
        // Milliseconds since the message was queued, truncated by TimeUnit.
        long elapsed = TimeUnit.MILLISECONDS.convert(System.nanoTime() - lastSendNanos, TimeUnit.NANOSECONDS);
        final DongleCommand command = messageProtocol.getResponses().parseCommand(payload);
        // 0 is the GATT success status.
        final boolean success = (event == 0);

        timber.log.Timber.i("onDeviceMessageConfirmed -> event: {%s}, type: {%s}, duration: {%d} ms, {%d} bytes, data: {%s}",
                GattStatus.statusName(event), command, elapsed, payload.length,
                command == DongleCommand.SET_TOKEN ? "<hidden>" : ByteUtils.toHex(payload));

        if (command != null) {
            if (command.equals(DongleCommand.SEND_FIRMWARE_DATA)) {
                onChunkConfirmed(success, elapsed);
            } else if (command.equals(DongleCommand.FACTORY_DEFAULT)) {
                notifyFactoryDefault();
            }
        }
        processQueue();
    }

    /**
     * A confirmed chunk moves the offset on before the next send; a failed one keeps offset and
     * buffer, so sendNextFirmwareChunk resends the same bytes, with no limit on retries.
     */
    private void onChunkConfirmed(boolean success, long elapsed) {
        if (this.otaState.upgrading) {
            if (success) {
                this.otaState.successCount++;
                this.otaState.totalDuration += elapsed;
                advanceFirmwareChunk();
            } else {
                otaState.errorCount++;
                timber.log.Timber.e(MessageFormat.format("Write characteristic failed (error #{0})", otaState.errorCount));
            }
            sendNextFirmwareChunk();
        } else {
            timber.log.Timber.e("Not in ota mode");
        }
    }

    /**
     * Example for a 45-byte image outside Cypress mode: chunks of 19, 19 and 7 bytes. After the
     * third confirmation sentBytes is 45, the remaining length 0 allocates an empty buffer and
     * sendNextFirmwareChunk sees the end. The logged progress uses integer division: after the
     * first chunk of a 1000-byte image, (0+19)*100/1000 gives 1%.
     */
    private void advanceFirmwareChunk() {
        int sent = otaState.sentBytes;
        int chunkLength = otaState.chunkLength;
        int total = otaState.totalBytes;
        int chunkIndex = otaState.chunkIndex;
        int progress = (sent + chunkLength) * 100 / total;

        timber.log.Timber.d(MessageFormat.format("Progress: {0}%, {1}/{2} bytes, chunk #{3}",
                progress, sent + chunkLength, total, chunkIndex + 1));
        otaState.sentBytes += chunkLength;

        // Cypress upgrades periodically send a single-byte chunk
        if (otaState.vendor.equals(FirmwareVendor.CYPRESS)) {
            otaState.cypressChunkCount++;
        }
        // For Cypress the counter counts confirmed chunks: after seven, the next chunk is one byte
        // and the counter drops to -1, so that chunk's own confirmation brings it back to 0. The
        // pattern is seven full chunks, then one single byte, repeating. For other vendors it
        // stays 0 and this branch is never taken.
        if (otaState.cypressChunkCount == 7) {
            otaState.chunk = new byte[1];
            otaState.chunkLength = 1;
            otaState.cypressChunkCount = -1;
        } else {
            // Otherwise the next length is the remaining byte count capped at 19. A shorter tail
            // gets an exactly sized buffer, because encodeFirmwareData receives the whole array; a
            // full chunk reuses the buffer unless it is smaller, as after a one-byte chunk.
            otaState.chunkLength = otaState.totalBytes - otaState.sentBytes;

            if (otaState.chunkLength > 19) {
                otaState.chunkLength = 19;
            } else {
                otaState.chunk = new byte[otaState.chunkLength];
            }
            if (otaState.chunk.length < otaState.chunkLength) {
                otaState.chunk = new byte[19];
            }
        }
        // Progress is reported from sentBytes after the increment, as a rounded percentage through
        // onBatteryLevel.
        notifyFirmwareProgress(this.otaState);
        otaState.chunkIndex++;
    }

    /**
     * Runs on the first OK to UPGRADE_FIRMWARE and sends the first chunk from the 19-byte buffer
     * set up by OtaState's constructor.
     */
    private void startFirmwareUpgrade() {
        timber.log.Timber.d("Init firmware upgrade");
        this.otaState.totalBytes = this.otaState.firmware.length;
        this.otaState.command = DongleCommand.SEND_FIRMWARE_DATA;
        this.sendNextFirmwareChunk();
    }

    /**
     * When every byte is sent only a summary is logged; upgrading stays true until
     * handleUpgradeStatus receives its next OK. The average divides float totals, so zero
     * confirmed chunks yields NaN or Infinity rather than an exception.
     */
    private void sendNextFirmwareChunk() {
        if (!otaState.upgrading) {
            timber.log.Timber.e("Can't happen, not in OTA mode -> request not sent.");
            return;
        }
        if (this.otaState.sentBytes == this.otaState.firmware.length) {
            timber.log.Timber.d("Sending all data for " + otaState.vendor.firmwareName + " upgrade: " + "OK");
            timber.log.Timber.d("Estimated time average: " + (this.otaState.totalDuration / this.otaState.successCount) + " ms");
            timber.log.Timber.d("Total chunks: %d", this.otaState.chunkIndex);
        } else {
            // Copies chunkLength bytes from the current offset into the reused buffer before
            // encoding.
            System.arraycopy(this.otaState.firmware, this.otaState.sentBytes, this.otaState.chunk, 0, this.otaState.chunkLength);
            byte[] data = messageProtocol.getEvents().encodeFirmwareData(this.otaState.chunk);
            sendMessage(otaState.command, data);
        }
    }

    /**
     * A failed send of a recognized command resets the session and reconnects through
     * connectWithRetry, which uses up one of its 20 attempts. Payloads that decode to no command
     * are only logged, even on failure.
     */
    @Override
    public void onEventWithPayload(DongleInfo device, boolean success, byte[] payload) {
        DongleCommand command = this.messageProtocol
                .getResponses()
                .parseCommand(payload);

        if (command == null) {
            timber.log.Timber.e("Unknown type: %s", ByteUtils.toHex(payload));
            return;
        }
        if (!success) {
            this.resetState();
            timber.log.Timber.e("Message: " + command + " not sent.");
            timber.log.Timber.d("Retrying...");
            connectWithRetry(device);
        }
    }

    /**
     * Needs connectedDevice; the support result stored on it selects the 1 ms or 100 ms gap in
     * processQueue.
     */
    private void handleVersion(byte[] message) {
        VersionInfo versionInfo = messageProtocol.getResponses().parseVersion(message);
        connectedDevice.setConnected(FirmwareChecker.isDongleSupported(versionInfo));

        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onVersion(versionInfo);
            }
        }
    }

    private void notifyFlavor(FirmwareFlavor flavor) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onFlavor(flavor);
            }
        }
    }

    private void notifyStateChanged(ConnectionState state) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onStateChanged(state);
            }
        }
    }

    /**
     * Points that passed FixChecker reach each listener through onTimeSeriesCleared.
     */
    private void notifyGpsPointChanged(TimeSeries data) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onTimeSeriesCleared(data);
            }
        }
    }

    private void notifyTimeSeries(TimeSeries data) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onTimeSeries(data);
            }
        }
    }

    /**
     * Shared teardown. Setting DISCONNECTED first notifies listeners and nulls connectedDevice;
     * the queue is replaced, the in-flight flag and pending timer are dropped, and any
     * half-assembled diagnostic record is discarded. retryCount and allowReconnect are left
     * unchanged.
     */
    private void resetState() {
        timber.log.Timber.d("Resetting state");
        this.setConnectionStatus(ConnectionState.DISCONNECTED);
        this.otaState = null;
        this.pendingMessages = new LinkedList<>();
        this.sendInProgress = false;
        this.cancelSendTimer();
        this.recordWriter.reset();
    }

    /**
     * These controller events are passed unchanged to the matching callback on each registered
     * DemoCallback or DongleListener.
     */
    @Override
    public void onIncompatibleFirmware() {
        synchronized (deviceCallbacks) {
            for (DemoCallback callback : deviceCallbacks) {
                callback.onDongleNotCompatible();
            }
        }
    }

    @Override
    public void onInvalidProtocol() {
        synchronized (deviceCallbacks) {
            for (DemoCallback callback : deviceCallbacks) {
                callback.onInvalidProtocol();
            }
        }
    }

    @Override
    public void onUpgradeAvailable() {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onAttached();
            }
        }
    }

    @Override
    public void beginFirmwareTransfer() {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onDetached();
            }
        }
    }

    @Override
    public void onFirmwareFailed() {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onConnectedChanged(false);
            }
        }
    }

    private void notifyFactoryDefault() {
        synchronized (deviceCallbacks) {
            for (DemoCallback callback : deviceCallbacks) {
                callback.onFactoryDefault();
            }
        }
    }

    private void notifyConnectFailed() {
        synchronized (deviceCallbacks) {
            for (DemoCallback callback : deviceCallbacks) {
                callback.onConnectFailed();
            }
        }
    }

    /**
     * A vehicle ERROR return code is reported to listeners as onFinished.
     */
    private void notifyReturnError() {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onFinished();
            }
        }
    }

    private void notifySignatureWritten() {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onError();
            }
        }
    }

    private void notifyUserSet(boolean isUserSet) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onFlagChanged(isUserSet);
            }
        }
    }

    private void notifySettingsSet(boolean ready) {
        synchronized (this.listeners) {
            for (DongleListener listener : this.listeners) {
                listener.onReadyChanged(ready);
            }
        }
    }

    private void notifyValidated(boolean isLocked) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onLockChanged(isLocked);
            }
        }
    }

    private void notifyConnectedChanged(boolean isConnected) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onConnectedChanged(isConnected);
            }
        }
    }

    /**
     * An accepted token sends the dongle's address from connectedDevice, set in onStop, to each
     * listener through onDeviceAddress; a refused token calls onStarted instead.
     */
    private void notifyVehicleInfo(boolean isNeedVinUpdate) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : DongleConnection.this.listeners) {
                if (isNeedVinUpdate) {
                    tripListener.onDeviceAddress(DongleConnection.this.connectedDevice.getAddress());
                } else {
                    tripListener.onStarted();
                }
            }
        }
    }

    private void notifyDeviceReset() {
        synchronized (deviceCallbacks) {
            for (DemoCallback callback : deviceCallbacks) {
                callback.onDeviceReset();
            }
        }
    }

    /**
     * Reports whether Bluetooth is enabled, as seen by the scanner.
     */
    @Override
    public boolean isAuthorized() {
        return this.bluetoothDriver.isBluetoothEnabled();
    }

    /**
     * Returns allowReconnect, which setLocked assigns from its argument.
     */
    @Override
    public boolean isLocked() {
        return this.allowReconnect;
    }

    private void notifyVehicleStatus(DongleStatus status) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onStatus(status);
            }
        }
    }

    private void notifyGprsFirmwareStatus(UpdateStatus status, Integer code) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onFirmwareStatus(status, code);
            }
        }
    }

    private void notifySignature(CarSignature signature) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onSignature(signature);
            }
        }
    }

    /**
     * Each listener gets sentBytes over totalBytes as a rounded percentage through onBatteryLevel;
     * for example 38 of 45 bytes gives 84.
     */
    private void notifyFirmwareProgress(OtaState otaState) {
        synchronized (this.listeners) {
            for (DongleListener tripListener : this.listeners) {
                tripListener.onBatteryLevel(toPercent(otaState.sentBytes, otaState.totalBytes));
            }
        }
    }

    /**
     * Per-upgrade state, created by applyFirmware and dropped by resetState and on disconnect.
     */
    private static final class OtaState {
        /**
         * False until the first OK to UPGRADE_FIRMWARE, true while chunks are sent, false again
         * after the next OK.
         */
        private boolean upgrading;
        /**
         * Float, so the average in sendNextFirmwareChunk uses float division.
         */
        private float successCount;
        private int sentBytes;
        /**
         * Bytes in the current chunk; starts at 19 and is recomputed after each confirmed chunk.
         */
        private int chunkLength;
        private int totalBytes;
        private float totalDuration;
        private int errorCount;
        private int chunkIndex;
        /**
         * Starts at 0; for Cypress it counts confirmed chunks and drops to -1 after reaching 7.
         */
        private int cypressChunkCount;
        private byte[] firmware;
        private FirmwareVendor vendor;
        /**
         * Reused buffer passed whole to encodeFirmwareData; advanceFirmwareChunk keeps its length
         * equal to chunkLength.
         */
        private byte[] chunk;
        /**
         * Command used for every chunk write; set to SEND_FIRMWARE_DATA when the upgrade starts.
         */
        private DongleCommand command;

        /**
         * 19 bytes is both the first chunk's size and the cap advanceFirmwareChunk applies to
         * later ones.
         */
        private OtaState() {
            this.chunkLength = 19;
            this.chunk = new byte[this.chunkLength];
        }
    }
}
