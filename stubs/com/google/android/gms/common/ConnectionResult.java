/*
 * Stand-in for Google Play services' connection result (com.google.android.gms.common.ConnectionResult):
 * the error code of a failed GoogleApiClient connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {

  public static final int SUCCESS = 0;
  public static final int SIGN_IN_REQUIRED = 4;

  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }
}
