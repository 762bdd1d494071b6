/*
 * Starts ServicePFP and keeps the activity bound to it while it is in the foreground. onCreate and
 * onResume start the service and bind to it, and onPause unbinds. When the connection arrives, the
 * binder is cast to ServiceWithActivity.LocalBinder to reach the ServicePFP instance and its
 * PreferencesManager, and then onBound runs. The bound flag is shared by the connection callbacks
 * and by startBound and stopBound, which check it before binding or unbinding.
 */
package it.belnodex.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import it.belnodex.app.PreferencesManager;
import it.belnodex.app.ServicePFP;

public class ActivityWithService extends AppCompatActivity {

  protected Bundle args;
  protected boolean bound = false;
  protected PreferencesManager preferences;
  public ServicePFP service;
  protected Fragment fragment;
  protected Intent intentMyService;

  protected ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service_binder) {
      ServiceWithActivity.LocalBinder binder = (ServiceWithActivity.LocalBinder) service_binder;
      // Only the first connection sets service and preferences and calls onBound. Later
      // reconnections keep the existing reference.
      if (service == null) {
        service = (ServicePFP) binder.getService();
        preferences = service.getPreferences();
        onBound();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      onUnBound();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intentMyService = new Intent(getBaseContext(), ServicePFP.class);
    startService(intentMyService);
    bindService(intentMyService, serviceConnection, Context.BIND_AUTO_CREATE);
    startBound();
  }

  @Override
  protected void onResume() {
    // The service is started again on every resume, so it is running before the binding is made
    // again.
    startService(intentMyService);
    startBound();
    super.onResume();
  }

  @Override
  protected void onPause() {
    stopBound();
    super.onPause();
  }

  protected void onBound() {
    bound = true;
  }

  protected void onUnBound() {
    bound = false;
  }

  /**
   * The flag is set as soon as bindService is called, without waiting for onServiceConnected, so a
   * second call before the connection arrives does not bind again.
   */
  protected void startBound() {
    if (!bound) {
      bindService(intentMyService, serviceConnection, Context.BIND_AUTO_CREATE);
      bound = true;

    }
  }

  /**
   * Errors from unbindService are printed and ignored. The flag is cleared either way, so the next
   * onResume binds again.
   */
  protected void stopBound() {
    if (bound) {
      try {
        unbindService(serviceConnection);
      } catch (Exception e) {
        e.printStackTrace();
      }
      bound = false;
    }
  }


  /**
   * Empty hook that subclasses can override.
   */
  public void updateUi() {

  }
}
