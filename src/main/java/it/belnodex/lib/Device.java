/*
 * Helpers tied to one AppCompatActivity. It offers static lookups of the app's version code and
 * name, plays or stops one of four bundled siren or whistle clips on the alarm stream, and
 * switches full-screen mode. suonaSirena replaces the mediaPlayer field with a new player on each
 * call, and fermaSirena acts on whichever player was stored last. Full-screen state is read back
 * from the window flag.
 */
package it.belnodex.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import it.belnodex.puntibasket.R;

public class Device {

  private AppCompatActivity activity;
  private MediaPlayer mediaPlayer;

  /**
   * Returns 0 when the package cannot be found.
   */
  public static int getVersionCode(Context c) {
    int result = 0;
    try {
      PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      result = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns an empty string when the package cannot be found.
   */
  public static String getVersionName(Context context) {
    String result = "";
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      result = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  public Device(AppCompatActivity activity) {
    this.activity = activity;
    // Placeholder player, so that mediaPlayer is not null before the first suonaSirena.
    mediaPlayer = new MediaPlayer();
  }

  public void suonaSirena(final int type) {
    //type 0:silenzio
    //type 1:sirena lunga
    //type 2:fischio lungo
    //type 3:fischio corto
    //type 4:sirena corta

    AudioManager amanager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // The current alarm volume is saved before the stream is raised to its maximum, and is
    // restored once start() returns.
    int volumeBefore = amanager.getStreamVolume(AudioManager.STREAM_ALARM);
    int streamMaxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    amanager.setStreamVolume(AudioManager.STREAM_ALARM, streamMaxVolume, 0);
    try {
      // Applies to the placeholder or to the previous player, and any failure is ignored.
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
    } catch (Exception ex) {
    }
    // MediaPlayer.create prepares the player, after which a stream type no longer applies: the
    // alarm stream is handed to create itself.
    AudioAttributes alarm = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build();
    // Each case builds a new player and seeks to a fixed offset in milliseconds before playing:
    // 170 for the sirens, 53 for the whistles. Type 0, or any value outside 1 to 4, matches no
    // case and leaves the previous player in the field.
    switch (type) {
      case 4:
        try {
          // MediaPlayer.create returns null on failure. The seekTo then throws, the exception is
          // swallowed, and the field stays null.
          mediaPlayer = MediaPlayer.create(activity, R.raw.sirena_short, alarm, amanager.generateAudioSessionId());
          mediaPlayer.seekTo(170);
        } catch (Exception ex) {
        }
        break;
      case 3:
        try {
          mediaPlayer = MediaPlayer.create(activity, R.raw.fischio_short, alarm, amanager.generateAudioSessionId());
          mediaPlayer.seekTo(53);
        } catch (Exception ex) {
        }
        break;
      case 2:
        try {
          mediaPlayer = MediaPlayer.create(activity, R.raw.fischio_long, alarm, amanager.generateAudioSessionId());
          mediaPlayer.seekTo(53);
        } catch (Exception ex) {
        }
        break;
      case 1:
        try {
          mediaPlayer = MediaPlayer.create(activity, R.raw.sirena_long, alarm, amanager.generateAudioSessionId());
          mediaPlayer.seekTo(170);
        } catch (Exception ex) {
        }
        break;
    }
    if (type != 0) {
      try {
        // Each player is released once it has played; fermaSirena releases one it stops.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            mp.release();
          }
        });
        mediaPlayer.start();
        // Puts back the alarm volume saved above, right after playback starts.
        amanager.setStreamVolume(AudioManager.STREAM_ALARM, volumeBefore, 0);

      } catch (Exception ex) {
      }
    }
  }

  /**
   * Stops and releases the player made by the last suonaSirena call; any error while stopping is
   * ignored.
   */
  public void fermaSirena() {
    try {
      mediaPlayer.stop();
      mediaPlayer.release();
    } catch (Exception ex) {
    }
  }

  @SuppressLint({"InlinedApi", "NewApi"})
  public void setFullScreen() {
    // Sets FLAG_FULLSCREEN. On Honeycomb and later it also dims the system bars to low profile and
    // hides the support action bar, which must exist for this call.
    this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.activity.getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

      this.activity.getSupportActionBar().hide();
    }
  }

  @SuppressLint({"InlinedApi", "NewApi"})
  public void setNoFullScreen() {
    // Reverses setFullScreen. A visibility of 0 clears the low-profile flag.
    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.activity.getSupportActionBar().show();
      this.activity.getWindow().getDecorView()
          .setSystemUiVisibility(0);



    }
  }

  @SuppressLint("InlinedApi")
  public boolean isFullScreen() {
    // Masks the window flags, so the result is true only when the FLAG_FULLSCREEN bit is set,
    // whatever the action bar state is.
    boolean result = ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
        == WindowManager.LayoutParams.FLAG_FULLSCREEN);

    return result;
  }
}
