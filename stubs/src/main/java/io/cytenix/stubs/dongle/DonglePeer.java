/*
 * STAND-IN, not the real dongle: a BLE peer played through Robolectric's Bluetooth shadows, so
 * that the app's own scanner and DongleConnection run against it in tests and the start command.
 */
package io.cytenix.stubs.dongle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the OBD dongle: a plain BLE peer under Robolectric, not the device. It shows up in
 * a scan under a name with "Akolyt" in it, offers the dongle's GATT service with its write and
 * notify characteristics, and answers each command frame the app writes, one frame per
 * notification. The token is accepted only when it is the one given here for the serial number
 * (the one the backend issued). Once a trip is started it streams a live-data frame and a GPS
 * frame for each of its trip points, one point a second on the main looper's clock. Its notifications
 * reach the app on a thread of their own, as Android's GATT callbacks do. Closed, it is out of reach:
 * it answers nothing more, so a connection left from one test can't go on in the next.
 */
public final class DonglePeer {
    public static final UUID SERVICE_UUID = UUID.fromString("00010000-f619-54a4-95e5-072a926cc46f");
    public static final UUID NOTIFY_UUID = UUID.fromString("00020001-f619-54a4-95e5-072a926cc46f");
    public static final UUID WRITE_UUID = UUID.fromString("00020000-f619-54a4-95e5-072a926cc46f");
    private static final long POINT_INTERVAL_MS = 1000;
    private static final List<DonglePeer> INSTALLED = new ArrayList<>();

    private final String serialNumber;
    private final String macAddress;
    private final String token;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService binder = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "dongle-peer");
        thread.setDaemon(true);
        return thread;
    });
    private final List<TripPoint> trip = new ArrayList<>();
    private final List<String> troubleCodes = new ArrayList<>();
    private int[] stm32 = {1, 19, 0};
    private int[] cypress = {1, 2, 0};
    private int[] gprsStm32;
    private int[] gprsCypress;
    private boolean carKnown = true;
    private boolean vinReadable = true;
    private boolean plugged = true;
    private int tripsStarted;
    private int restarts;
    private boolean privateMode;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private Runnable streaming;
    private ByteArrayOutputStream firmware;
    private int firmwareLength;
    private int firmwareCrc;
    private volatile boolean closed;

    public DonglePeer(String serialNumber, String macAddress, String token) {
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.token = token;
    }

    /** Points streamed, in order, after each START_TRIP. */
    public DonglePeer setTrip(List<TripPoint> points) {
        trip.clear();
        trip.addAll(points);
        return this;
    }

    /** Trouble codes such as "P0133", reported as confirmed by one ECU. */
    public DonglePeer setTroubleCodes(List<String> codes) {
        troubleCodes.clear();
        troubleCodes.addAll(codes);
        return this;
    }

    /** Firmware versions reported by GET_VERSION, as "major.minor.revision". */
    public DonglePeer setFirmware(String stm32Version, String cypressVersion) {
        stm32 = parseVersion(stm32Version);
        cypress = parseVersion(cypressVersion);
        return this;
    }

    /**
     * Firmware the dongle finds when it looks for an update over its own GPRS link (none by
     * default): GPRS_UPGRADE_FIRMWARE then checks, downloads and writes it, and the dongle runs it.
     */
    public DonglePeer setGprsFirmware(String stm32Version, String cypressVersion) {
        gprsStm32 = parseVersion(stm32Version);
        gprsCypress = parseVersion(cypressVersion);
        return this;
    }

    /** A car the dongle does not know needs its signature written before the car is checked. */
    public DonglePeer setCarKnown(boolean carKnown) {
        this.carKnown = carKnown;
        return this;
    }

    /** A car that doesn't give the dongle its VIN: the VIN field comes back blank. */
    public DonglePeer setVinReadable(boolean vinReadable) {
        this.vinReadable = vinReadable;
        return this;
    }

    public DonglePeer setPlugged(boolean plugged) {
        this.plugged = plugged;
        return this;
    }

    /**
     * Turns the phone's Bluetooth (LE) on and puts the dongle within reach: its advertisement is in the
     * LE scanner's results and a GATT connection to its address reaches this peer.
     */
    public void install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        shadowOf(device).setName("Akolyt " + serialNumber);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        synchronized (INSTALLED) {
            INSTALLED.add(this);
        }
    }

    /** Takes the dongle out of reach: no connection, answer, notification or trip point follows. */
    public void close() {
        closed = true;
        stopStreaming();
        binder.shutdownNow();
    }

    /** Closes every dongle installed so far, as at the end of a test. */
    public static void closeAll() {
        synchronized (INSTALLED) {
            for (DonglePeer peer : INSTALLED) {
                peer.close();
            }
            INSTALLED.clear();
        }
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (closed) {
            return;
        }
        stopStreaming();
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new PeerCallback());
        main.post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Passes every event on to the app's callback and answers each frame once its write is acknowledged. */
    private final class PeerCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            main.post(() -> {
                if (closed) {
                    return;
                }
                characteristic.setValue(frame);
                app.onCharacteristicWrite(g, characteristic, status);
                answer(frame);
            });
        }
    }

    private void answer(byte[] frame) {
        switch (frame[0]) {
            case 0x00: // SET_TOKEN
                String written = hex(Arrays.copyOfRange(frame, 1, frame.length));
                send(0x00, written.equalsIgnoreCase(token) ? 1 : 0);
                break;
            case 0x01: // GET_VERSION: STM32 major, minor; Cypress major, minor, revision; major,
                // minor, BLE protocol build, revision; STM32 revision
                send(0x01, stm32[0], stm32[1], cypress[0], cypress[1], cypress[2], 1, 0, 1, 0, stm32[2]);
                break;
            case 0x02: // GET_VEHICLE_SIGNATURE: return code first, then VIN, protocol and VHID 1-3
                sendSignature();
                break;
            case 0x03: // WRITE_VEHICLE_SIGNATURE
                carKnown = true;
                send(0x03, 0);
                break;
            case 0x04: // UPGRADE_FIRMWARE: length, CRC, type
                firmwareLength = ByteBuffer.wrap(frame, 1, 4).getInt();
                firmwareCrc = ByteBuffer.wrap(frame, 5, 4).getInt();
                firmware = new ByteArrayOutputStream();
                send(0x04, 0);
                break;
            case 0x0A: // SEND_FIRMWARE_DATA
                receiveFirmware(frame);
                break;
            case 0x0C: // GPRS_UPGRADE_FIRMWARE: checking, downloading, writing, then up to date
                if (gprsStm32 != null && !(Arrays.equals(gprsStm32, stm32) && Arrays.equals(gprsCypress, cypress))) {
                    send(0x0C, 6);
                    send(0x0C, 9);
                    send(0x0C, 11);
                    stm32 = gprsStm32;
                    cypress = gprsCypress;
                }
                send(0x0C, 8);
                break;
            case 0x0D: // GET_STATUS: signature needed, plugged
                send(0x0D, carKnown ? 0 : 1, plugged ? 1 : 0);
                break;
            case 0x0F: // VALIDATE_VEHICLE_SIGNATURE
                send(0x0F, carKnown ? 0 : 1);
                break;
            case 0x13: // SET_USER
                send(0x13, frame.length == 5 ? 1 : 0);
                break;
            case 0x1F: // START_TRIP 1F 01 01 / STOP_TRIP 1F 00
                if (frame.length > 1 && frame[1] == 1) {
                    startStreaming();
                } else {
                    stopStreaming();
                }
                break;
            case 0x20: // REQUEST_FIRMWARE_VARIANT: flavor (10 bytes) and variant (9 bytes)
                byte[] variant = new byte[20];
                variant[0] = 0x20;
                byte[] flavor = "release".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(flavor, 0, variant, 1, flavor.length);
                notifyApp(variant);
                break;
            case 0x21: // REQUEST_DEBUG_DATA: a trigger report with the number of trips started
                send(0x26, frame.length > 1 ? frame[1] : 0, tripsStarted);
                break;
            case 0x36: // DIAGNOSTIC_DATA_HEADER, then the DTC list in DIAGNOSTIC_DATA frames
                sendDiagnostics();
                break;
            case 0x39: // CLIENT_SETTINGS: private mode on or off
                if (frame.length == 2) {
                    privateMode = frame[1] == 1;
                }
                send(0x39, frame.length == 2 ? 1 : 0);
                break;
            case 0x07: // REBOOT: no answer, the dongle restarts
                restart();
                break;
            case 0x08: // FACTORY_DEFAULT: no answer, the dongle forgets the car and its settings and restarts
                carKnown = false;
                privateMode = false;
                restart();
                break;
            case 0x09: // SET_LED
            case 0x0B: // SEND_KEEP_ALIVE
                break;
            default:
                send(0xFF, frame[0]);
                break;
        }
    }

    /** A restart drops the connection; the app connects again as to any dongle that went away. */
    private void restart() {
        restarts++;
        stopStreaming();
        BluetoothGatt restarted = gatt;
        main.post(() -> app.onConnectionStateChange(restarted, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    /** How many times the dongle restarted (REBOOT or FACTORY_DEFAULT). */
    public int getRestarts() {
        return restarts;
    }

    /** Whether the dongle knows the car's signature (a factory reset forgets it). */
    public boolean isCarKnown() {
        return carKnown;
    }

    /** The private mode the app last set with CLIENT_SETTINGS. */
    public boolean isPrivateMode() {
        return privateMode;
    }

    private void sendSignature() {
        send(0x02, 5, carKnown ? 1 : 2);
        byte[] vin = vinReadable ? ("VF1" + String.format(Locale.US, "%014d", serialNumber.hashCode() & 0x7FFFFFFF))
                .getBytes(StandardCharsets.US_ASCII) : new byte[17];
        byte[] vinFrame = new byte[2 + vin.length];
        vinFrame[0] = 0x02;
        System.arraycopy(vin, 0, vinFrame, 2, vin.length);
        notifyApp(vinFrame);
        send(0x02, 1, 6);
        send(0x02, 2, 0x0A, 0x1B);
        send(0x02, 3, 0x2C, 0x3D);
        send(0x02, 4, 0x4E, 0x5F);
    }

    private void receiveFirmware(byte[] frame) {
        if (firmware == null) {
            return;
        }
        firmware.write(frame, 1, frame.length - 1);
        if (firmware.size() >= firmwareLength) {
            CRC32 crc = new CRC32();
            crc.update(firmware.toByteArray(), 0, firmwareLength);
            firmware = null;
            send(0x04, (int) crc.getValue() == firmwareCrc ? 0 : 1);
        }
    }

    private void sendDiagnostics() {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(0); // mode: confirmed
        list.write(1); // one ECU
        list.write(0x10); // ECU id
        list.write(troubleCodes.size());
        for (String code : troubleCodes) {
            int letter = "PCBU".indexOf(code.charAt(0));
            int value = Integer.parseInt(code.substring(1), 16);
            list.write(letter << 6 | value >> 8);
            list.write(value & 0xFF);
        }
        byte[] data = list.toByteArray();
        int chunks = (data.length + 18) / 19;
        // sequence = chunk count; presence bits: MIL only; low bits: one mode group
        send(0x36, chunks, 0x81, troubleCodes.isEmpty() ? 0 : 1);
        for (int offset = 0; offset < data.length; offset += 19) {
            byte[] chunk = new byte[1 + Math.min(19, data.length - offset)];
            chunk[0] = 0x37;
            System.arraycopy(data, offset, chunk, 1, chunk.length - 1);
            notifyApp(chunk);
        }
    }

    private void startStreaming() {
        stopStreaming();
        tripsStarted++;
        streaming = new Runnable() {
            private int next;

            @Override
            public void run() {
                if (next >= trip.size()) {
                    streaming = null;
                    return;
                }
                TripPoint point = trip.get(next++);
                int rpm = point.rpm * 4;
                // mask: RPM (bit 0) and speed (bit 2)
                send(0x38, 0x05, rpm >> 8 & 0xFF, rpm & 0xFF, point.speed);
                notifyApp(ByteBuffer.allocate(9).put((byte) 0x11)
                        .putInt(toDegreesMinutes(point.latitude)).putInt(toDegreesMinutes(point.longitude)).array());
                main.postDelayed(this, POINT_INTERVAL_MS);
            }
        };
        main.postDelayed(streaming, POINT_INTERVAL_MS);
    }

    private void stopStreaming() {
        if (streaming != null) {
            main.removeCallbacks(streaming);
            streaming = null;
        }
    }

    private void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        notifyApp(bytes);
    }

    /**
     * One notification, sent in order on the main looper's clock and delivered on the callback
     * thread; none once the app has closed the connection.
     */
    private void notifyApp(byte[] frame) {
        BluetoothGatt target = gatt;
        main.post(() -> {
            if (closed || target != gatt || shadowOf(target).isClosed()) {
                stopStreaming();
                return;
            }
            binder.execute(() -> {
                notifyCharacteristic.setValue(frame);
                app.onCharacteristicChanged(target, notifyCharacteristic);
            });
        });
    }

    /** Degrees as the dongle sends them: ddmm.mmmm times 1e6. */
    private static int toDegreesMinutes(double degrees) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        double value = (whole + (abs - whole) * 60 / 100) * 1e6;
        return (int) Math.round(Math.signum(degrees) * value);
    }

    private static int[] parseVersion(String version) {
        String[] parts = version.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /** One point of the trip the dongle streams: position in degrees, speed in km/h, engine speed in rpm. */
    public static final class TripPoint {
        final double latitude;
        final double longitude;
        final int speed;
        final int rpm;

        public TripPoint(double latitude, double longitude, int speed, int rpm) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = speed;
            this.rpm = rpm;
        }
    }
}
