/*
 * Part of the stand-in for the GCM Network Manager of Google Play services: see
 * GcmNetworkManager.java in this package for what it stands in for and why.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A service that runs the app's tasks: each start with ACTION_TASK_READY runs onRunTask on a
 * worker thread of its own (it may block), then stops that start.
 */
public abstract class GcmTaskService extends Service {

  public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
  public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

  public abstract int onRunTask(TaskParams params);

  /** Called when the scheduled tasks were dropped (e.g. after an update) and must be scheduled again. */
  public void onInitializeTasks() {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
      onInitializeTasks();
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    final String tag = intent == null ? null : intent.getStringExtra(GcmJobService.EXTRA_TAG);
    new Thread(() -> {
      int result = onRunTask(new TaskParams(tag));
      Log.d("GcmTaskService", getClass().getSimpleName() + " task " + tag + " result " + result);
      stopSelf(startId);
    }, "gcm-task-" + tag).start();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
