/*
 * Schedules or cancels the repeating GcmNetworkManager task that runs DongleScannerService,
 * following the auto-connect preference. Instances come only from the static Factory, which reads
 * the manager, the default shared preferences and the preference key from a Context.
 */
package io.cytenix.akolyt.dongle.autoconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import io.cytenix.akolyt.R;

public final class PeriodicScanScheduler {

    /**
     * This is the only Factory, as its constructor is private; from delegates to it.
     */
    public static final Factory factory = new Factory();

    private final GcmNetworkManager gcmNetworkManager;

    private final SharedPreferences preferences;

    private final String preferenceKey;

    public final void schedulePeriodicScan() {
        timber.log.Timber.d("attempt to schedule periodic scan", new Object[0]);
        // An unset preference counts as enabled. It is read only here, so turning it off later
        // leaves a scheduled task running until cancelPeriodicScan is called.
        if (!this.preferences.getBoolean(this.preferenceKey, true)) {
            timber.log.Timber.d("Auto connect disabled, do not schedule periodic scan", new Object[0]);
        } else {
            timber.log.Timber.d("Schedule periodic scan", new Object[0]);
            // Period and flex are in seconds: about one run every 300 s, anywhere in the last 60 s
            // of each period. setUpdateCurrent replaces an existing task with the same tag instead
            // of adding one, and setPersisted keeps the task across reboots.
            PeriodicTask periodicTask = (new PeriodicTask.Builder())
                    .setService(DongleScannerService.class)
                    .setRequiredNetwork(2)
                    .setRequiresCharging(false)
                    .setUpdateCurrent(true)
                    .setPersisted(true)
                    .setTag("PERIODIC_BLE_SCAN")
                    .setPeriod((long)300)
                    .setFlex(60)
                    .build();
            this.gcmNetworkManager.schedule((Task)periodicTask);
        }
    }

    public final void cancelPeriodicScan() {
        timber.log.Timber.d("Cancel periodic scan", new Object[0]);
        // The tag and service must match those used when scheduling, or nothing is cancelled.
        this.gcmNetworkManager.cancelTask("PERIODIC_BLE_SCAN", DongleScannerService.class);
    }

    private PeriodicScanScheduler(GcmNetworkManager gcmNetworkManager,
                                  SharedPreferences preferences,
                                  String preferenceKey) {
        this.gcmNetworkManager = gcmNetworkManager;
        this.preferences = preferences;
        this.preferenceKey = preferenceKey;
    }

    public static final PeriodicScanScheduler from(Context context) {
        return factory.create(context);
    }

    public static final class Factory {

        private Factory() {

        }

        public final PeriodicScanScheduler create(Context context) {
            GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String autoConnectPreferenceKey = context.getString(R.string.preference_device_auto_connect_key);
            return new PeriodicScanScheduler(gcmNetworkManager, preferences, autoConnectPreferenceKey);
        }
    }
}
