/*
 * Manages one Bluetooth LE GATT link to a dongle and reports each stage to a DeviceListener.
 * Callers run initialize to obtain the adapter, then connect, which posts a close of any previous
 * GATT and, one second later, a connectGatt on the main looper. GattCallback drives the rest: a
 * successful connection posts service discovery, and discovery looks up SERVICE_UUID with its
 * write and notify characteristics. Later notifications and write completions are forwarded to the
 * listener. writeValue needs gatt and writeCharacteristic set by that sequence; disconnect drops a
 * pending connect and posts the close.
 */
package io.cytenix.akolyt.dongle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;
import io.cytenix.akolyt.analytics.CrashlyticsLogger;
import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.c.protocol.DeviceListener;
import io.cytenix.core.device2.protocol.GattStatus;

public class DongleConnection2 {
    private static final UUID SERVICE_UUID = UUID.fromString("00010000-f619-54a4-95e5-072a926cc46f");
    private static final UUID NOTIFY_UUID = UUID.fromString("00020001-f619-54a4-95e5-072a926cc46f");
    private static final UUID WRITE_UUID = UUID.fromString("00020000-f619-54a4-95e5-072a926cc46f");
    private final Context context;
    private BluetoothManager bluetoothManager;
    private final DeviceListener listener;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private DongleInfo deviceInfo;
    private BluetoothDevice device;
    private BluetoothGattCallback gattCallback;
    /**
     * Every post in this class goes to the main looper, so closeGatt, connectGatt and
     * discoverServices run one at a time in posting order on that thread.
     */
    private final Handler connectHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks in scheduleConnect and disconnect can find and drop
     * a pending connect.
     */
    private final Runnable connectRunnable = () -> connectGatt();


    DongleConnection2(Context context, final DeviceListener listener) {
        this.context = context;
        this.listener = listener;

        gattCallback = new GattCallback();
    }

    /**
     * Posted rather than run directly so the close runs on the main looper, ahead of any connect
     * that scheduleConnect queues after it.
     */
    private void scheduleCloseGatt() {
        new Handler(Looper.getMainLooper()).post(() ->
            closeGatt()
        );
    }

    /**
     * Nulling the field makes writeValue and discoverServices treat the link as gone; a second
     * call does nothing.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;

            Timber.d("Gatt reset", new Object[0]);
        }
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Timber.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Timber.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device
     */
    public void connect(final DongleInfo deviceInfo) {
        // Stored before the checks, so even a rejected call replaces the device that later
        // listener events report.
        this.deviceInfo = deviceInfo;

        if (bluetoothAdapter == null) {
            Timber.w("BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        if (deviceInfo == null) {
            Timber.e("BluetoothLeService.connect: no deviceInfo");
            return;
        }

        device = bluetoothAdapter.getRemoteDevice(deviceInfo.getAddress());

        // This post has no delay and the connect waits 1000 ms, so the old GATT is closed before
        // the new connectGatt runs.
        scheduleCloseGatt();

        scheduleConnect();
    }

    private void scheduleConnect() {
        // Removing first means several connect calls within one second leave only the last pending
        // connect.
        connectHandler.removeCallbacks(connectRunnable);
        connectHandler.postDelayed(connectRunnable, 1000);
    }

    private void connectGatt() {
        // autoConnect is false, so a direct connection is requested; all results arrive in
        // GattCallback.
        gatt = device.connectGatt(context, false, gattCallback);

        // A null GATT is reported through onEventFlag with the adapter's enabled state; no retry
        // is started here.
        if (gatt == null) {
            Timber.e("Bluetooth Gatt is null -> retrying...");

            if (listener != null) {
                listener.onEventFlag(deviceInfo, bluetoothAdapter.isEnabled());
            }
        }
    }


    /**
     * Returns the first service whose UUID equals SERVICE_UUID, or null when none matches, an
     * empty list included.
     */
    private BluetoothGattService findService(List<BluetoothGattService> services) {
        Timber.i(services.size() + " services found.");

        BluetoothGattService requiredService = null;

        for (BluetoothGattService bluetoothService : services) {
            Timber.i("Service UUID: " + bluetoothService.getUuid().toString());

            if (bluetoothService.getUuid().equals(SERVICE_UUID)) {
                requiredService = bluetoothService;

                break;
            }
        }

        return requiredService;
    }

    /**
     * Scans every characteristic, keeping the write and notify ones and enabling notification as
     * soon as the notify one is seen; returns true only when both were found. Clearing both fields
     * first keeps characteristics from an earlier connection from counting.
     */
    private boolean setupCharacteristics(BluetoothGattService bluetoothService) {
        boolean isDeviceFound = true;
        writeCharacteristic = null;
        notifyCharacteristic = null;

        Timber.i("Service with UUID: " + bluetoothService.getUuid().toString() + " selected.");

        List<BluetoothGattCharacteristic> characteristics = bluetoothService.getCharacteristics();

        Timber.i(characteristics.size() + " characteristics found.");

        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID characteristicUuid = characteristic.getUuid();

            Timber.i("Characteristic UUID: " + characteristicUuid.toString());

            if (characteristicUuid.equals(WRITE_UUID)) {
                writeCharacteristic = characteristic;
                // WRITE_TYPE_DEFAULT asks for a write with response, so each write finishes in
                // onCharacteristicWrite.
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                Timber.i("Write characteristic set: " + characteristicUuid.toString());
            }
            if (characteristicUuid.equals(NOTIFY_UUID)) {
                Timber.i("Notify characteristic set: " + characteristicUuid.toString());
                notifyCharacteristic = characteristic;
                setupNotification();
            }
        }

        if (writeCharacteristic == null || notifyCharacteristic == null) {
            if (writeCharacteristic == null) {
                Timber.e("Write characteristic is null");
            }

            if (notifyCharacteristic == null) {
                Timber.e("Notify characteristic is null");
            }

            Timber.e("Can't discover services");

            isDeviceFound = false;
        } else {
            Timber.i("Services discovered");
        }

        return isDeviceFound;
    }

    /**
     * Uses the gatt field, so the connection must still be open while characteristics are being
     * set up.
     */
    private void setupNotification() {
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        Timber.i("Notification enabled for characteristic " + notifyCharacteristic.getUuid());
    }

    /**
     * Closes the current GATT connection.
     *
     * @param keepDeviceInfo false to also forget the current device
     */
    public void disconnect(boolean keepDeviceInfo) {
        // Dropping the pending connect first stops a delayed connectGatt from reopening the link
        // after the close.
        connectHandler.removeCallbacks(connectRunnable);
        scheduleCloseGatt();

        // With keepDeviceInfo true, later callbacks still report the old device.
        if (!keepDeviceInfo) {
            deviceInfo = null;
        }
    }


    private void scheduleDiscovery() {
        new Handler(Looper.getMainLooper()).post(() ->
            discoverServices()
        );
    }

    /**
     * Runs on the main looper and calls discoverServices while it returns false, at most five
     * times, because i++ < 5 admits i = 0 to 4. A 5 ms sleep follows every attempt, the successful
     * one too, so the thread blocks for at most 25 ms. If no attempt starts, the listener gets
     * onEventFlag.
     */
    private void discoverServices() {
        boolean isStarted = false;

        if (gatt != null) {
            int i = 0;
            final int delay = 5;

            while (!isStarted && i++ < 5) {
                isStarted = gatt.discoverServices();

                Timber.i("Attempting to start service discovery: " + isStarted);

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Timber.e(e, "Thread interrupted");
                }
            }
        } else {
            Timber.e("mBluetoothGatt == null");
        }

        if (!isStarted) {
            Timber.e("Could not attempt to discover services");
            Timber.e("Retrying...");

            if (listener != null) {
                listener.onEventFlag(deviceInfo, bluetoothAdapter.isEnabled());
            }
        }
    }

    public boolean writeValue(final byte[] value) {
        // Both are set only after connection and service discovery; until then the write is
        // refused and the listener hears nothing.
        if (writeCharacteristic == null || gatt == null) {
            Timber.e("Gatt or service is null");

            return false;
        } else {
            writeCharacteristic.setValue(value);

            // The boolean only says whether the request was queued; the outcome arrives later in
            // onCharacteristicWrite.
            boolean writeCommandResult = gatt.writeCharacteristic(writeCharacteristic);

            if (!writeCommandResult) {
                Timber.i("Write request result: " + writeCommandResult);
            }

            if (listener != null) {
                // The listener hears of every attempted write, queued or not, with the bytes sent.
                listener.onEventWithPayload(deviceInfo, writeCommandResult, value);
            }

            return writeCommandResult;
        }
    }

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private class GattCallback extends BluetoothGattCallback {

        /**
         * Only a connected state together with GATT_SUCCESS counts as a connection; any other
         * pair, a clean disconnect included, closes the callback's GATT and reports onStopFlag.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final String error = GattStatus.statusName(status);
            Timber.d(MessageFormat.format("Connection state change event: {0}, new state: {1}",
                    error, GattStatus.stateName(newState)), new Object[0]);

            if (listener == null) {
                Timber.d("Bluetooth LE listener is null", new Object[0]);
            }

            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (listener != null) {
                    listener.onEvent(deviceInfo);

                    // Discovery is posted to the main looper instead of run in this callback, and
                    // only when a listener exists to receive its result.
                    scheduleDiscovery();
                }
            } else {
                Timber.d("BluetoothGatt callback error: %s", error);
                CrashlyticsLogger.logBleError(error);

                try {
                    // Closes the GATT handed to this callback; the gatt field stays set until
                    // closeGatt runs.
                    gatt.close();
                } catch (Exception e) {
                    Timber.e(e, "Error closing gatt");
                }

                if (listener != null) {
                    listener.onStopFlag(deviceInfo, bluetoothAdapter.isEnabled());
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            boolean isDeviceFound = false;
            Timber.e(MessageFormat.format("Services discovered event: {0}", GattStatus.statusName(status)));

            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Reads the services from the callback's gatt parameter, not from the field.
                List<BluetoothGattService> services = gatt.getServices();

                BluetoothGattService bluetoothService = findService(services);

                if (listener != null) {
                    if (bluetoothService != null) {
                        isDeviceFound = setupCharacteristics(bluetoothService);

                        listener.onStop(deviceInfo);
                    } else {
                        Timber.e("Can't find service with UUID: %s", SERVICE_UUID);
                        Timber.e("Retrying...");

                        listener.onEventFlag(deviceInfo, bluetoothAdapter.isEnabled());
                    }
                    if (!isDeviceFound) {
                        Timber.e("This device is not an Akolyt");

                        listener.onFinished();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Timber.e(MessageFormat.format("Characteristics read event: {0}, value: {1}",
                    GattStatus.statusName(status), ByteUtils.toHex(characteristic.getValue())));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are passed as raw bytes to onRaw; a null value is only logged.
            final byte[] value = characteristic.getValue();

            if (value != null) {
                if (listener != null) {
                    listener.onRaw(value);
                }
            } else {
                Timber.e(" Characteristic value is null");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Finishes a write started by writeValue; the status and the characteristic's current
            // value go to onData.
            final byte[] value = characteristic.getValue();

            if (value != null) {
                if (listener != null) {
                    listener.onData(status, value);
                }
            } else {
                Timber.e(" Characteristic value is null");
            }
        }
    }
}
