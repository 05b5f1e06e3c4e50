/*
 * Tracks how many activities are currently started, as an activity lifecycle callback. It calls
 * onForeground when the count rises from zero to one and onBackground when it falls back to zero.
 * Subclasses supply those two hooks; the other lifecycle callbacks do nothing.
 */
package io.cytenix.akolyt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to report when the app as a whole enters the foreground or background.
 */
public abstract class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {
  private int startedCount;

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
    // Fires only on the step from zero to one; further starts while another activity is still
    // started add to the count without a callback.
    if (startedCount == 1) {
      onForeground();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedCount--;
    if (startedCount == 0) {
      onBackground();
    }
  }

  abstract public void onForeground();

  abstract public void onBackground();

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
