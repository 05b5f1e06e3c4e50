package io.cytenix.akolyt.dongle;

import android.content.SharedPreferences;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.sound.SoundPlayer;

/**
 * Plays a sound only when the connection state changes and the preference is set. The preference
 * defaults to false.
 */
public final class ConnectionSoundPlayer {
   public ConnectionSoundPlayer(final SoundPlayer soundManager, final SharedPreferences sharedPreferences, final String preferenceKey) {
      super();
      this.soundManager = soundManager;
      this.preferences = sharedPreferences;
      this.preferenceKey = preferenceKey;
   }

   public final void playConnectionSound(boolean connected) {
      final boolean isSoundEnabled = this.preferences.getBoolean(this.preferenceKey, false);
      // The stored state starts false, so a first disconnected call is silent. The stored state
      // is updated even while sound is disabled.
      if(this.connected != connected) {
         this.connected = connected;
         if(isSoundEnabled) {
            this.soundManager.enqueueSound(this.connected?R.raw.ble_conn:R.raw.ble_disconn);
         }
      }

   }

   private boolean connected;
   private final String preferenceKey;
   private final SharedPreferences preferences;
   private final SoundPlayer soundManager;
}
