package io.cytenix.akolyt.profile;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;

/**
 * Schedules ProfileSyncService runs under fixed tags. The cancel methods must use the same tag
 * strings.
 */
public class ProfileSyncScheduler {

    private final GcmNetworkManager jobScheduler;

    public static ProfileSyncScheduler create(Context applicationContext) {
        GcmNetworkManager jobScheduler = GcmNetworkManager.a(applicationContext);
        return new ProfileSyncScheduler(jobScheduler);
    }

    ProfileSyncScheduler(final GcmNetworkManager jobScheduler) {
        this.jobScheduler = jobScheduler;
    }

    public void scheduleOneOff() {
        OneoffTask task = new OneoffTask.Builder()
                  .a(ProfileSyncService.class)
                  .a(0)
                  .a(false)
                  .b(false)
                  .a("ONEOFF_TASK_TAG")
                  .a(0L, 10L)
                  .b();
        jobScheduler.a(task);
    }

    public void schedulePeriodic() {
        // Any pending one-off run is cancelled first, so it does not run alongside the periodic
        // task.
        cancelOneOff();
        PeriodicTask task = new PeriodicTask.Builder()
                  .a(ProfileSyncService.class)
                  .a(0)
                  .a(false)
                  .c(false)
                  .a("PERIODIC_TASK_TAG")
                  .a(600L)
                  .b(180L)
                  .b();
        jobScheduler.a(task);
    }

    public void cancelPeriodic() {
        jobScheduler.a("PERIODIC_TASK_TAG", ProfileSyncService.class);
    }

    public void cancelOneOff() {
        jobScheduler.a("ONEOFF_TASK_TAG", ProfileSyncService.class);
    }
}
