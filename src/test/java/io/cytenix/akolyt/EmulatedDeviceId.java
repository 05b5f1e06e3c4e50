package io.cytenix.akolyt;

import android.provider.Settings;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part: a real device always has an ANDROID_ID, Robolectric's emulated one has none. It
 * gets one before the manifest's Application is created, for ServiceLocator's DeviceEnroller.
 */
public final class EmulatedDeviceId implements TestEnvironmentLifecyclePlugin {
  public static final String ANDROID_ID = "5e1f0a7c3b9d2468";

  @Override
  public void onSetupApplicationState() {
    Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
  }
}
