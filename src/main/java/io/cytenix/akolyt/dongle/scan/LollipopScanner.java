/*
 * Scans for BLE devices with the API 21 BluetoothLeScanner and reports each result's device to the
 * inherited onDeviceFound. startScan scans in low-latency mode and stopScan2 in low-power mode.
 * Both go through one private method that registers a match-all filter, marks the scan active,
 * tells the monitor and posts release 5000 ms later. release undoes each of those steps.
 */
package io.cytenix.akolyt.dongle.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;

import io.cytenix.core.bluetooth.BluetoothScanner;
import io.cytenix.core.dongle.connection.monitor.DongleMonitor;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

@TargetApi(21)
public final class LollipopScanner extends BluetoothScanner {
    /**
     * The same instance has to be passed to stopScan, so it is kept in a field.
     */
    private final ScanCallback scanCallback;

    public LollipopScanner(BluetoothManager bluetoothManager, final DongleMonitor callback) {
        super(bluetoothManager, callback);

        scanCallback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result != null) {
                    BluetoothDevice btDevice = result.getDevice();
                    onDeviceFound(btDevice, callback);
                }
            }
        };
    }

    @Override
    public void startScan() {
        startScan(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    @Override
    public void stopScan2() {
        startScan(ScanSettings.SCAN_MODE_LOW_POWER);
    }

    private void startScan(int mode) {
        // Does nothing while isActive is true, so a second call does not change the mode of a
        // running scan.
        if (isActive()) {
            return;
        }
        // Logged before the adapter checks, so it also appears when no scan starts.
        timber.log.Timber.d("Start scanning device...", new Object[0]);
        BluetoothAdapter mBluetoothAdapter = getBluetoothManager().getAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(mode).build();

            BluetoothAdapter btAdapter = getBluetoothManager().getAdapter();
            BluetoothLeScanner beleScanner = btAdapter.getBluetoothLeScanner();
            // A filter built with no criteria matches every device; address matching is left to
            // the monitor.
            ScanFilter filter = new ScanFilter.Builder().build();

            // getBluetoothLeScanner returns null when Bluetooth is off; then nothing starts,
            // scanning stays false and no timer is posted.
            if (beleScanner != null) {
                beleScanner.startScan(CollectionsKt.listOf(filter), settings, scanCallback);
                setScanning(true);
                getCallback().startMonitoring();
                // The handler binds to the calling thread's looper, which is the main thread when
                // reached from onDeviceSelected.
                setHandler(new Handler());
                Handler handler = getHandler();
                if (handler != null) {

                    // A bound function reference whose invoke calls release; its name and
                    // signature serve Kotlin reflection and toString only.
                    final class StopScanReference extends FunctionReference implements Function0 {
                        @Override public final Object invoke() {
                            stop();
                            return Unit.INSTANCE;
                        }

                        public final void stop() {
                            ((LollipopScanner)this.receiver).release();
                        }

                        StopScanReference(LollipopScanner scanner) {
                            super(0, scanner);
                        }

                        @Override
                        public final KDeclarationContainer getOwner() {
                            return Reflection.getOrCreateKotlinClass(LollipopScanner.class);
                        }

                        @Override
                        public final String getName() {
                            return "stopScan";
                        }

                        @Override
                        public final String getSignature() {
                            return "stopScan()V";
                        }
                    }

                    Function0 action = new StopScanReference((LollipopScanner) this);
                    // Stops the scan after 5000 ms unless release runs first and clears this
                    // handler.
                    handler.postDelayed(new ActionRunnable(action), 5000L);
                }
            }
        }
    }

    @Override
    public void release() {
        timber.log.Timber.d("Stop scanning device...", new Object[0]);
        BluetoothAdapter mBluetoothAdapter = getBluetoothManager().getAdapter();
        // isActive is read before setScanning(false); with Bluetooth off, stopScan is skipped but
        // the rest still resets.
        if (isActive() && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            BluetoothLeScanner beleScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (beleScanner != null) {
                beleScanner.stopScan(scanCallback);
            }
        }
        setScanning(false);
        // The monitor is told of the stop on every call, including repeated calls after the scan
        // has already stopped.
        getCallback().stopMonitoring();
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setHandler((Handler) null);
    }
}
