/*
 * Stand-in for the GCM Network Manager of Google Play services (com.google.android.gms.gcm), which
 * runs an app's background tasks under network and charging conditions. No registry serves it:
 * Maven Central answered "not found" for com.google.android.gms:play-services-gcm (asked with
 * mvn dependency:get), and the real one hands tasks to the Play services app, which a plain
 * device or Robolectric has not. Only the members the app calls are here; GcmNetworkManager runs
 * the tasks through the platform's JobScheduler instead (see GcmJobService).
 */
package com.google.android.gms.gcm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

/** Schedules each task as a job of the platform's JobScheduler, one job per service and tag. */
public class GcmNetworkManager {

  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_RESCHEDULE = 1;
  public static final int RESULT_FAILURE = 2;

  private final Context context;
  private final JobScheduler jobScheduler;

  private GcmNetworkManager(Context context) {
    this.context = context;
    this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
  }

  public static GcmNetworkManager getInstance(Context context) {
    return new GcmNetworkManager(context.getApplicationContext());
  }

  /**
   * A task whose tag is already scheduled for the same service replaces it only when it was built
   * with setUpdateCurrent(true).
   */
  public void schedule(Task task) {
    int jobId = jobId(task.getServiceName(), task.getTag());
    if (!task.isUpdateCurrent() && jobScheduler.getPendingJob(jobId) != null) {
      return;
    }
    PersistableBundle extras = new PersistableBundle();
    extras.putString(GcmJobService.EXTRA_SERVICE, task.getServiceName());
    extras.putString(GcmJobService.EXTRA_TAG, task.getTag());
    JobInfo.Builder job = new JobInfo.Builder(jobId, new ComponentName(context, GcmJobService.class))
        .setExtras(extras)
        .setRequiredNetworkType(networkType(task.getRequiredNetwork()))
        .setRequiresCharging(task.isRequiresCharging())
        .setPersisted(task.isPersisted());
    if (task instanceof PeriodicTask) {
      PeriodicTask periodic = (PeriodicTask) task;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        job.setPeriodic(periodic.getPeriod() * 1000L, periodic.getFlex() * 1000L);
      } else {
        job.setPeriodic(periodic.getPeriod() * 1000L);
      }
    } else {
      OneoffTask oneoff = (OneoffTask) task;
      job.setMinimumLatency(oneoff.getWindowStart() * 1000L)
          .setOverrideDeadline(oneoff.getWindowEnd() * 1000L);
    }
    jobScheduler.schedule(job.build());
  }

  public void cancelTask(String tag, Class<? extends GcmTaskService> service) {
    jobScheduler.cancel(jobId(service.getName(), tag));
  }

  private static int jobId(String serviceName, String tag) {
    return (serviceName + "/" + tag).hashCode();
  }

  /** Task.NETWORK_STATE_CONNECTED (0), _UNMETERED (1) or _ANY (2) as a JobInfo network type. */
  private static int networkType(int requiredNetwork) {
    switch (requiredNetwork) {
      case Task.NETWORK_STATE_UNMETERED:
        return JobInfo.NETWORK_TYPE_UNMETERED;
      case Task.NETWORK_STATE_ANY:
        return JobInfo.NETWORK_TYPE_NONE;
      default:
        return JobInfo.NETWORK_TYPE_ANY;
    }
  }
}
