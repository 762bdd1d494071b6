/*
 * Keeps one shared holder of app-wide state: settings, the settings persister, the current user,
 * Firebase authentication and the last requested image. getInstance creates it lazily and builds
 * Settings on a background task, so settings may still be null just after the first call.
 * loadPersisters then registers settings with a new persister, loads it off the main thread and,
 * back on the main thread, starts observing, marks settings as loaded and notifies the listener.
 */
package it.belnodex.app;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import it.belnodex.lib.Persister;
import it.belnodex.models.PersonPFP;
import it.belnodex.models.Settings;

public class AppInfo {
    private static AppInfo ourInstance;
    public Persister persisterSettings;
    public Settings settings;
    public PersonPFP currentUser;
    public Uri lastOutputFileUri;
    public FirebaseAuth firebaseAuth;
    public Finals.ImageRequested lastRequestedImage;
    private boolean settingsLoaded;

    public interface onLoadPersisterListener {
        public void onSettingsLoaded();
        public void onPersisterLoaded();
    }

    private AppInfo() {
    }

    /**
     * The first call returns before the background task has assigned settings.
     */
    public static AppInfo getInstance() {
        if (ourInstance == null) {

            ourInstance = new AppInfo();
            ourInstance.firebaseAuth = FirebaseAuth.getInstance();

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    ourInstance.settings = new Settings();
                    return null;
                }
            }.execute();
        }
        return ourInstance;
    }

    public boolean isLoggedIn(){
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Not signed in to Firebase gives FIRST_TIME; signed in without a currentUser gives
     * PHONE_LOGIN; both give COMPLETED.
     */
    public Finals.LoginStatus getLoginStatus(){
        if (!isLoggedIn())
            return Finals.LoginStatus.FIRST_TIME;
        else if (currentUser == null)
            return Finals.LoginStatus.PHONE_LOGIN;
        else
            return Finals.LoginStatus.COMPLETED;
    }

    /**
     * Relies on settings being set already, since it is added to the persister before load runs.
     */
    public void loadPersisters(final Context context, final onLoadPersisterListener listener){
        Log.d("speed", "Start AppInfo loadPersisters " + System.currentTimeMillis());
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                ourInstance.persisterSettings = new Persister(context, "persisterSettings");
                ourInstance.persisterSettings.add(ourInstance.settings);
                ourInstance.persisterSettings.load();
                return null;
            }

            // Runs on the main thread after load, so observing only starts once stored values are
            // read in; listener may be null.
            @Override
            protected void onPostExecute(Void aVoid) {
                ourInstance.persisterSettings.startObserving();
                ourInstance.settingsLoaded = true;

                if (listener != null)
                    listener.onSettingsLoaded();
            }
        }.execute();
    }



}
