/*
 * Stand-in for Crashlytics (Fabric's crash reporter, com.crashlytics.android). No registry serves
 * it: Maven Central answered "not found" for com.crashlytics.sdk.android:crashlytics (asked with
 * mvn dependency:get; Fabric published only to its own repository), and its reports go to the
 * maker's servers, which can't be had here. Only the members the app calls are here: a non-fatal
 * and each custom key are written to the log (tag "Crashlytics"), the crash reporter's record here.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

  private static final String TAG = "Crashlytics";

  private Crashlytics() {
  }

  /** Records a non-fatal: the throwable, with its stack trace, goes to the log. */
  public static void logException(Throwable throwable) {
    Log.w(TAG, "non-fatal: " + throwable, throwable);
  }

  public static void setString(String key, String value) {
    Log.i(TAG, "key " + key + "=" + value);
  }

  public static void setInt(String key, int value) {
    Log.i(TAG, "key " + key + "=" + value);
  }
}
