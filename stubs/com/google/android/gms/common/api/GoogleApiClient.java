/*
 * Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient):
 * the account is the user signed in to the FirebaseAuth stand-in. connect() answers in a later turn
 * of the main thread: onConnected when a user is signed in, otherwise onConnectionFailed with
 * SIGN_IN_REQUIRED. disconnect() drops the connection without callbacks.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  private final List<ConnectionCallbacks> connectionCallbacks;
  private final List<OnConnectionFailedListener> failedListeners;
  private boolean connected;
  private boolean connecting;

  private GoogleApiClient(Builder builder) {
    connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
    failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
  }

  public void connect() {
    if (connected || connecting) {
      return;
    }
    connecting = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // A disconnect() since connect() cancels the attempt.
        if (!connecting) {
          return;
        }
        connecting = false;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
          connected = true;
          for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
          }
        } else {
          for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
          }
        }
      }
    });
  }

  public void disconnect() {
    connected = false;
    connecting = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isConnecting() {
    return connecting;
  }

  public static final class Builder {
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners =
        new ArrayList<OnConnectionFailedListener>();

    public Builder(Context context) {
    }

    /**
     * The API and scope are ignored here, while the real builder records them for the connection
     * it makes.
     */
    public Builder addApi(Api api) {
      return this;
    }

    public Builder addScope(Scope scope) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      connectionCallbacks.add(callbacks);
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      failedListeners.add(listener);
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(this);
    }
  }
}
