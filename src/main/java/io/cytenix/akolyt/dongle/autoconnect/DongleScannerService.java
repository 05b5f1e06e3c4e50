/*
 * Runs a periodic background task that looks over Bluetooth LE for the device returned by the
 * device data source, and starts DongleService in the foreground when that address is seen.
 * onRunTask picks a scanner by API level, starts the lookup on an IO thread and blocks on the
 * ScanController monitor. Scan results arrive through the DongleMonitor methods, which wake it on
 * a match; a 5000 ms timeout or a failed lookup wakes it otherwise. handler, scanController and
 * discoveryEnded are shared by the task thread and the main thread.
 */
package io.cytenix.akolyt.dongle.autoconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.dongle.scan.LegacyScanner;
import io.cytenix.akolyt.dongle.scan.LollipopScanner;
import io.cytenix.core.device.Device;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.dongle.connection.monitor.DongleMonitor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DongleScannerService extends GcmTaskService implements DongleMonitor
{

    /**
     * Replaced on each run; its monitor is the lock for discoveryEnded and is what waitForDevice
     * waits on.
     */
    private ScanController scanController;


    /**
     * MAC address to match; it is null until the lookup delivers, so no earlier scan result can
     * match.
     */
    private String targetName;


    // Set once discovery has ended by timeout or failed lookup; guarded by scanController.
    private boolean discoveryEnded;


    /**
     * Made in onCreate, so it runs the timeout on the main thread.
     */
    private Handler handler;


    @Override
    public void onCreate()
    {
        super.onCreate();
        handler = new Handler();
    }


    /**
     * GcmNetworkManager calls this when its scheduled tasks were cleared, such as after an app
     * update, so the periodic scan is set up again here.
     */
    @Override
    public void onInitializeTasks()
    {
        super.onInitializeTasks();
        PeriodicScanScheduler.from(this).schedulePeriodicScan();
    }


    /**
     * Runs on a worker thread, not the main thread; it can block in waitForDevice because results
     * and the timeout are delivered on the main thread.
     */
    @Override
    public int onRunTask(TaskParams taskParams)
    {
        // Only a missing BLE feature reports RESULT_FAILURE; the other cases that cannot scan
        // return RESULT_SUCCESS.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            timber.log.Timber.e("BLE not supported");
            return GcmNetworkManager.RESULT_FAILURE;
        }

        /**
         * Checks if Bluetooth is supported on the device.
         */
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null)
        {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null)
            {
                if (bluetoothAdapter.isEnabled())
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    {
                        scanController = new ScanController(new LollipopScanner(bluetoothManager, this));
                    }
                    else
                    {
                        scanController = new ScanController(new LegacyScanner(bluetoothManager, this));
                    }

                    // The field outlives one run; without this reset, an earlier run's timeout
                    // would make onDeviceSelected skip discovery.
                    discoveryEnded = false;
                    // Posted before the lookup. After 5000 ms endDiscovery wakes the waiting task
                    // with not found if nothing matched by then.
                    handler.postDelayed(this::endDiscovery, 5000);
                    DongleScannerService service = this;
                    // Results arrive on the main thread, where onDeviceSelected starts discovery.
                    Disposable subscription = ServiceLocator.INSTANCE.getDeviceDataSource()
                            .getDevice()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<Device>) device -> service.onDeviceSelected(device),
                                    (throwable) -> service.onLookupFailed(throwable));
                    if (waitForDevice())
                    {
                        timber.log.Timber.d("device found", new Object[0]);
                        ContextCompat.startForegroundService(this, new Intent(this, DongleService.class));
                    }
                    else
                    {
                        timber.log.Timber.d("device " + targetName + " not found", new Object[0]);
                    }
                    // Disposing keeps a late lookup result from starting a scan, and clearing the
                    // handler cancels the timeout when the device was found first.
                    subscription.dispose();
                    handler.removeCallbacksAndMessages(null);
                    return GcmNetworkManager.RESULT_SUCCESS;
                }
                else
                {
                    timber.log.Timber.e("Bluetooth not enabled");
                    return GcmNetworkManager.RESULT_SUCCESS;
                }
            }
            else
            {
                timber.log.Timber.e("Bluetooth not supported");
                return GcmNetworkManager.RESULT_SUCCESS;
            }
        }
        else
        {
            timber.log.Timber.e("Bluetooth not supported");
            return GcmNetworkManager.RESULT_SUCCESS;
        }
    }


    /**
     * Starts discovery for the address of the selected device.
     */
    private void onDeviceSelected(final Device device)
    {


        // Setting targetName before the check keeps it for the not-found log even when the timeout
        // has already fired.
        targetName = device.getMacAddress();
        timber.log.Timber.d("Scan for %s", targetName);
        // The timeout was posted before the lookup; once it has fired, discovery is not started.
        if (discoveryEnded)
        {
            return;
        }
        scanController.startDiscovery();
    }


    /**
     * Ends discovery at once instead of waiting for the timeout, so waitForDevice returns false.
     */
    private void onLookupFailed(final Throwable t)
    {
        timber.log.Timber.e(t, "No current device found");
        endDiscovery();
    }


    /**
     * Runs on the main thread. Setting the flag under the lock lets waitForDevice skip waiting if
     * this comes first; stopDiscovery then releases the scanner and wakes a thread that is already
     * waiting.
     */
    private void endDiscovery()
    {
        synchronized (scanController)
        {
            discoveryEnded = true;
        }
        scanController.stopDiscovery();
    }



    /**
     * The scanners call this and stopMonitoring when a scan starts and stops; both only log.
     */
    @Override
    public void startMonitoring() {
        timber.log.Timber.d("onDiscoveryStarted", new Object[0]);
    }


    @Override
    public void stopMonitoring() {
        timber.log.Timber.d("onDiscoveryStopped", new Object[0]);
    }


    /**
     * A match on address marks the device found, releases the scanner and wakes waitForDevice;
     * other addresses are ignored.
     */
    @Override
    public void startMonitoringWith(DongleInfo info) {
        if (info.getAddress().equals(targetName)) {
            timber.log.Timber.d(info.getName() + " " + info.getAddress() + " found!", new Object[0]);
            scanController.onDeviceFound();
        }
    }


    /**
     * Blocks until discovery ends and tells whether the target device was found.
     */
    private boolean waitForDevice()
    {
        try
        {
            synchronized (scanController)
            {
                // Woken by ScanController.onDeviceFound or stopDiscovery.
                // A device found before this thread got here woke no one: there is nothing to wait for.
                if (!scanController.isDeviceFound() && !discoveryEnded)
                {
                    scanController.wait();
                }
            }
        } catch (InterruptedException e)
        {
            // An interrupt counts as not found, even if a match came in.
            return false;
        }
        return scanController.isDeviceFound();
    }
}
