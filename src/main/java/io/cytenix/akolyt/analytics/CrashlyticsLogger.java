/*
 * Static helpers that attach custom keys to Crashlytics reports: the user id, a fixed
 * token-refresh error text, and a BLE error message.
 */
package io.cytenix.akolyt.analytics;

import com.crashlytics.android.Crashlytics;

import io.cytenix.core.user.User;

public final class CrashlyticsLogger {
  public static void logUserId(User user) {
    Crashlytics.setInt("User id", user.getId());
  }

  public static void logTokenRefreshError() {
    Crashlytics.setString("token_error", "can't refresh token");
  }

  public static void logBleError(String error) {
    Crashlytics.setString("ble_error", error);
  }
}
