/*
 * Plays sound resources one at a time from a first-in, first-out queue. enqueueSound adds an id
 * and tries to start playback. The playing flag blocks a new start while a sound runs, and the
 * completion and error callbacks release the player, clear the flag and move to the next id. The
 * sound alert preference is checked on each attempt; while it is off, queued ids stay in the queue
 * until a later attempt finds it on.
 */
package io.cytenix.akolyt.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import io.cytenix.akolyt.R;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  private final Queue<Integer> pendingSounds = new LinkedList<>();
  private final Context context;
  private final SharedPreferences preferences;
  /**
   * True from the start of a sound until its completion or error callback runs.
   */
  private boolean playing;

  public SoundPlayer(Context context, SharedPreferences preferences) {
    this.context = context;
    this.preferences = preferences;
  }

  public void enqueueSound(int soundResId) {
    pendingSounds.add(soundResId);
    playNext();
  }

  private MediaPlayer createPlayer(int soundResId) {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    try {
      // Addresses the raw resource by its numeric id under this app's package.
      Uri soundUri = Uri.parse(
          "android.resource://" + context.getPackageName() + "/" + soundResId);
      mediaPlayer.setDataSource(context, soundUri);
      // API 21 and up use AudioAttributes, while older versions use the notification stream type.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build());
      } else {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
      }
      // Prepares synchronously, so start can be called as soon as this returns.
      mediaPlayer.prepare();
      return mediaPlayer;
    } catch (Resources.NotFoundException | IOException e) {
      timber.log.Timber.e(e, "Can't prepare sound file");
      // The failed player is released before returning null, which tells playNext to skip this id.
      mediaPlayer.release();
      return null;
    }
  }

  private void playNext() {
    final boolean soundAlertsEnabled = preferences
        .getBoolean(context.getString(R.string.preference_coach_control_sound_alert_key), true);
    if (!soundAlertsEnabled) {
      return;
    }
    if (playing) {
      return;
    }
    final Integer nextSound = pendingSounds.poll();
    if (nextSound == null) {
      return;
    }
    final MediaPlayer mediaPlayer = createPlayer(nextSound);
    if (mediaPlayer == null) {
      timber.log.Timber.e("Can't load sound: " + nextSound);
      // Moves on to the next queued id; each call polls one id, so the queue shrinks until a sound
      // loads or the queue is empty.
      playNext();
      return;
    }
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnCompletionListener(this);
    playing = true;
    mediaPlayer.start();
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
    mediaPlayer.release();
    onPlaybackFinished();
    return false;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    // The finished player is freed here, because playNext creates a new player for every sound.
    mediaPlayer.reset();
    mediaPlayer.release();
    onPlaybackFinished();
  }

  private void onPlaybackFinished() {
    playing = false;
    playNext();
  }
}
