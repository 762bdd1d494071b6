/*
 * Process-wide singleton that holds the Firebase auth handle, the current user, the last image
 * request and the settings persister. getInstance creates it lazily and builds Settings in a
 * background AsyncTask, so settings can still be null just after the first call. loadPersisters
 * then, also in the background, creates a Persister named "persisterSettings", registers settings
 * with it and loads the file. Back on the main thread it turns on observing so that later changes
 * are written, marks settings as loaded and notifies the listener.
 */
package it.belnodex.lib;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import it.belnodex.app.Finals;
import it.belnodex.models.PersonPFP;
import it.belnodex.models.Settings;

public class AppInfo {

  /**
   * loadPersisters calls only onSettingsLoaded on this listener.
   */
  public interface onLoadPersisterListener{
    void onSettingsLoaded();
    void onPersisterLoaded();
  }

  private static AppInfo ourInstance = null;
  public Persister persisterSettings;
  public Settings settings;
  private boolean settingsLoaded;
  public Finals.ImageRequested lastRequestedImage;
  public Uri lastOutputFileUri;
  public FirebaseAuth firebaseAuth;
  public PersonPFP currentUser;

  private AppInfo() {
  }

  /**
   * Not synchronized, so lazy creation assumes calls come from a single thread.
   */
  public static AppInfo getInstance() {
    if (ourInstance == null) {
      ourInstance = new AppInfo();
      ourInstance.firebaseAuth = FirebaseAuth.getInstance();

      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          ourInstance.settings = new Settings();
          return null;
        }
      }.execute();
    }
    return ourInstance;
  }

  public boolean isLoggedIn() {
    return FirebaseAuth.getInstance().getCurrentUser() != null;
  }

  /**
   * No Firebase user gives FIRST_TIME. A Firebase user with currentUser still null gives
   * PHONE_LOGIN. Both present gives COMPLETED.
   */
  public Finals.LoginStatus getLoginStatus() {
    Finals.LoginStatus result;
    if (!isLoggedIn()) {
      result = Finals.LoginStatus.FIRST_TIME;
    } else if (currentUser == null) {
      result = Finals.LoginStatus.PHONE_LOGIN;
    } else {
      result = Finals.LoginStatus.COMPLETED;
    }

    return result;
  }

  public void loadPersisters(final Context context, final onLoadPersisterListener listener) {

    Log.d("speed", "Start AppInfo loadPersisters " + System.currentTimeMillis());

    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        // Relies on settings having been built by the task queued in getInstance. Under
        // AsyncTask's default serial execute(), that task runs before this one when getInstance
        // was called first.
        ourInstance.persisterSettings = new Persister(context, "persisterSettings");
        ourInstance.persisterSettings.add(ourInstance.settings);
        ourInstance.persisterSettings.load();
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        // Writes only happen while observing is on, and it is turned on here after load has filled
        // settings from the file.
        ourInstance.persisterSettings.startObserving();
        ourInstance.settingsLoaded = true;

        if (listener != null){
          listener.onSettingsLoaded();
        }
      }
    };
    task.execute();

  }
}
