/*
 * Part of the Firebase stand-in: see com.google.firebase.FirebaseApp for what it stands in for and
 * why.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages: each start (action com.google.firebase.MESSAGING_EVENT in the manifest)
 * carries one message in its extras (see RemoteMessage) and calls onMessageReceived on a worker
 * thread, as a message arriving in the background would.
 */
public class FirebaseMessagingService extends Service {

  public void onMessageReceived(RemoteMessage message) {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    final RemoteMessage message = new RemoteMessage(intent == null ? null : intent.getExtras());
    new Thread(() -> {
      onMessageReceived(message);
      stopSelf(startId);
    }, "firebase-message").start();
    return START_NOT_STICKY;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }
}
