/*
 * Reads the API base URL from the base_url preference, falling back to a built-in default when it
 * is unset.
 */
package io.cytenix.akolyt.config;

import android.content.SharedPreferences;

public final class BaseUrlProvider {

  private final SharedPreferences preferences;

  public BaseUrlProvider(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public String getBaseUrl() {
    return preferences.getString("base_url", "https://mobile.api.example/");
  }
}
