/*
 * Schedules and cancels background profile syncs run by ProfileSyncService through
 * GcmNetworkManager. A sync can be a one-off task or a recurring one, and each is known by a fixed
 * tag that the cancel methods use.
 */
package io.cytenix.akolyt.profile;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;

public class ProfileSyncScheduler {

    private final GcmNetworkManager jobScheduler;

    public static ProfileSyncScheduler create(Context applicationContext) {
        GcmNetworkManager jobScheduler = GcmNetworkManager.getInstance(applicationContext);
        return new ProfileSyncScheduler(jobScheduler);
    }

    ProfileSyncScheduler(final GcmNetworkManager jobScheduler) {
        this.jobScheduler = jobScheduler;
    }

    public void scheduleOneOff() {
        OneoffTask task = new OneoffTask.Builder()
                  .setService(ProfileSyncService.class)
                  .setRequiredNetwork(0)
                  .setRequiresCharging(false)
                  .setPersisted(false)
                  .setTag("ONEOFF_TASK_TAG")
                  .setExecutionWindow(0L, 10L)
                  .build();
        jobScheduler.schedule(task);
    }

    public void schedulePeriodic() {
        // Drops any pending one-off first, so only the periodic schedule remains.
        cancelOneOff();
        PeriodicTask task = new PeriodicTask.Builder()
                  .setService(ProfileSyncService.class)
                  .setRequiredNetwork(0)
                  .setRequiresCharging(false)
                  .setUpdateCurrent(false)
                  .setTag("PERIODIC_TASK_TAG")
                  .setPeriod(600L)
                  .setFlex(180L)
                  .build();
        jobScheduler.schedule(task);
    }

    public void cancelPeriodic() {
        jobScheduler.cancelTask("PERIODIC_TASK_TAG", ProfileSyncService.class);
    }

    public void cancelOneOff() {
        jobScheduler.cancelTask("ONEOFF_TASK_TAG", ProfileSyncService.class);
    }
}
