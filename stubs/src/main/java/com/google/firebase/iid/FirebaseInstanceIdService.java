/*
 * Part of the Firebase stand-in: see com.google.firebase.FirebaseApp for what it stands in for and
 * why.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told when the push token changed: each start (action com.google.firebase.INSTANCE_ID_EVENT in the
 * manifest) calls onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

  public void onTokenRefresh() {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onTokenRefresh();
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }
}
