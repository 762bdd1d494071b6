/*
 * Stand-in for Google Play services' availability check
 * (com.google.android.gms.common.GooglePlayServicesUtil): the stand-ins in this folder are always
 * there, so the check answers SUCCESS (0).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

  // Codes the user can fix (install, update, enable): missing, update required, disabled, invalid.
  private static final int SERVICE_MISSING = 1;
  private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
  private static final int SERVICE_DISABLED = 3;
  private static final int SERVICE_INVALID = 9;

  public static int isGooglePlayServicesAvailable(android.content.Context context) {
    return ConnectionResult.SUCCESS;
  }

  public static boolean isUserRecoverableError(int errorCode) {
    return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
        || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
  }

  /**
   * A plain dialog naming the error; there is nothing to install here.
   */
  public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
    return new AlertDialog.Builder(activity)
        .setMessage("Google Play services are not available (error " + errorCode + ").")
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }
}
