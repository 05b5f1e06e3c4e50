/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

/**
 * The JobScheduler side of this stand-in (declared in the app's manifest, with the
 * BIND_JOB_SERVICE permission): when a task's job is due it starts the task's GcmTaskService with
 * ACTION_TASK_READY and the task's tag. The task's result is not reported back: a task asking to be
 * rescheduled runs again at its next period, and a one-off task is not run again.
 */
public class GcmJobService extends JobService {

  static final String EXTRA_SERVICE = "service";
  static final String EXTRA_TAG = "tag";

  @Override
  public boolean onStartJob(JobParameters params) {
    String service = params.getExtras().getString(EXTRA_SERVICE);
    Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
        .setComponent(new ComponentName(this, service))
        .putExtra(EXTRA_TAG, params.getExtras().getString(EXTRA_TAG));
    startService(intent);
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
