/*
 * Scans for BLE devices with the pre-API-21 BluetoothAdapter.startLeScan call and passes each hit
 * to the inherited onDeviceFound along with the monitor. Both entry points start the same scan,
 * which stops itself through release after 5000 ms using a handler on the calling thread's looper.
 * release stops the scan, drops the pending stop, clears the scanning state and tells the monitor.
 */
package io.cytenix.akolyt.dongle.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Handler;

import io.cytenix.core.bluetooth.BluetoothScanner;
import io.cytenix.core.dongle.connection.monitor.DongleMonitor;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class LegacyScanner extends BluetoothScanner {

    /**
     * Kept in a field because stopLeScan must get the same callback instance that startLeScan got.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback;

    public LegacyScanner(BluetoothManager bluetoothManager, final DongleMonitor callback) {
        super(bluetoothManager, callback);

        leScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
                onDeviceFound(device, callback);
            }
        };
    }

    @Override
    public void startScan() {
        startScan2();
    }

    @Override
    public void stopScan2() {
        startScan2();
    }

    private void startScan2() {
        // Does nothing when isActive is true, so a second start neither restarts the scan nor
        // resets the 5000 ms timer.
        if (isActive()) {
            return;
        }
        BluetoothAdapter mBluetoothAdapter = getBluetoothManager().getAdapter();
        // With Bluetooth off or no adapter, nothing starts and the monitor is not told.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            timber.log.Timber.d("Start scanning device...", new Object[0]);
            mBluetoothAdapter.startLeScan(leScanCallback);
            setScanning(true);
            getCallback().startMonitoring();
            // new Handler() binds to the calling thread's looper, which is the main thread when
            // reached from onDeviceSelected.
            setHandler(new Handler());
            Handler handler = getHandler();
            if (handler != null) {

                // A Kotlin function reference bound to this scanner; invoke calls release and
                // returns Unit, while the name and signature serve reflection and toString only.
                final class StopScanReference extends FunctionReference implements Function0 {
                    @Override public final Object invoke() {
                        stop();
                        return Unit.INSTANCE;
                    }

                    public final void stop() {
                        ((LegacyScanner)this.receiver).release();
                    }

                    StopScanReference(LegacyScanner scanner) {
                        super(0, scanner);
                    }

                    @Override
                    public final KDeclarationContainer getOwner() {
                        return Reflection.getOrCreateKotlinClass(LegacyScanner.class);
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

                Function0 action = new StopScanReference((LegacyScanner) this);
                handler.postDelayed(new DelayedActionRunnable(action), 5000L);
            }
        }
    }

    @Override
    public void release() {
        timber.log.Timber.d("Stop scanning device...", new Object[0]);
        BluetoothAdapter mBluetoothAdapter = getBluetoothManager().getAdapter();
        if (isActive() && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
        Handler handler = getHandler();
        if (handler != null) {
            // Removing all callbacks cancels the pending 5000 ms stop when release is called
            // early, for example by ScanController.
            handler.removeCallbacksAndMessages(null);
        }
        setHandler((Handler) null);
        setScanning(false);
        getCallback().stopMonitoring();
    }



}
