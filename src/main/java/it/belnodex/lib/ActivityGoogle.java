package it.belnodex.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.firebase.auth.FirebaseAuth;

import it.belnodex.app.Finals;

/**
 * Activity with the bound service and the Google account client (Plus API). The client connects
 * once a user has signed in: on start when a user is already signed in, or when the sign-in screen
 * (request SIGNIN_REQUESTED) answers RESULT_OK. Subclasses react through onPlusClientSignIn,
 * onPlusClientBlockingUI and updateUI.
 */
public abstract class ActivityGoogle extends ActivityWithService
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  protected Person currentPerson;
  private GoogleApiClient googleApiClient;
  // A connection that completed before the service was bound waits for onBound.
  private boolean signInPending = false;

  /**
   * Called once the client is connected and the service is bound: load the account.
   */
  protected abstract void onPlusClientSignIn();

  /**
   * Shows (true) or hides (false) the UI that blocks the screen while the client connects.
   */
  protected abstract void onPlusClientBlockingUI(boolean show);

  /**
   * Refreshes the screen after a change of the sign-in state.
   */
  protected abstract void updateUI();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    googleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
      connectClient();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == Finals.INTENTS.SIGNIN_REQUESTED.ordinal() && resultCode == RESULT_OK) {
      connectClient();
    }
  }

  private void connectClient() {
    if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
      onPlusClientBlockingUI(true);
      googleApiClient.connect();
    }
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    onPlusClientBlockingUI(false);
    if (service == null) {
      signInPending = true;
    } else {
      onPlusClientSignIn();
      updateUI();
    }
  }

  @Override
  protected void onBound() {
    super.onBound();
    if (signInPending) {
      signInPending = false;
      // Posted so the subclass finishes its own onBound (drawer, menu) first.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          if (googleApiClient.isConnected()) {
            onPlusClientSignIn();
            updateUI();
          }
        }
      });
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    googleApiClient.connect();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    onPlusClientBlockingUI(false);
    updateUI();
  }

  public GoogleApiClient getGoogleApiClient() {
    return googleApiClient;
  }

  /**
   * Signs the user out of Firebase, forgets the profile, disconnects the account client and
   * refreshes the screen.
   */
  protected void signOut() {
    FirebaseAuth.getInstance().signOut();
    AppInfo.getInstance().currentUser = null;
    if (googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
    currentPerson = null;
    updateUI();
  }

  /**
   * Shows or hides the progress view. In this app's layouts it sits inside the content, so the
   * content stays visible.
   */
  protected void showProgress(View content, View progress, boolean show) {
    if (progress != null) {
      progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }
}
