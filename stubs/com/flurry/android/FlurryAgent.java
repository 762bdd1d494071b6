/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): sends nothing anywhere;
 * sessions and events only go to the local log (tag "FlurryAgent"). It lets the app's code run.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

  private static final String TAG = "FlurryAgent";

  public static void init(Context context, String apiKey) {
    Log.d(TAG, "init");
  }

  public static void onStartSession(Context context) {
    Log.d(TAG, "session start");
  }

  public static void onEndSession(Context context) {
    Log.d(TAG, "session end");
  }

  public static void logEvent(String eventId) {
    Log.d(TAG, "event: " + eventId);
  }
}
