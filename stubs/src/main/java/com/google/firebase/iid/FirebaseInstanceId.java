/*
 * Part of the Firebase stand-in: see com.google.firebase.FirebaseApp for what it stands in for and
 * why.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * The app's push token. This stand-in issues it on the device, a random one the first time, and
 * keeps it in the app's preferences, so it stays the same until the app's data is cleared.
 */
public class FirebaseInstanceId {

  private final SharedPreferences store;

  private FirebaseInstanceId(SharedPreferences store) {
    this.store = store;
  }

  /** Throws IllegalStateException until FirebaseApp.initializeApp has run. */
  public static FirebaseInstanceId getInstance() {
    return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
        .getSharedPreferences("com.google.firebase.iid", 0));
  }

  public synchronized String getToken() {
    String token = store.getString("token", null);
    if (token == null) {
      token = UUID.randomUUID().toString().replace("-", "");
      store.edit().putString("token", token).apply();
    }
    return token;
  }
}
