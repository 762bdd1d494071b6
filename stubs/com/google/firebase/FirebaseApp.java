/*
 * Stand-in for Firebase's app object (com.google.firebase.FirebaseApp): used only by the other
 * Firebase stand-ins to reach the application context, which the real SDK receives at start-up.
 * Here it is asked from the running process (android.app.ActivityThread.currentApplication()).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  /**
   * Looked up on each call, so it always wraps the current application.
   */
  public static FirebaseApp getInstance() {
    Context context;
    try {
      context = (Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (Exception e) {
      throw new IllegalStateException("No application context for Firebase", e);
    }
    if (context == null) {
      throw new IllegalStateException("No application context for Firebase");
    }
    return new FirebaseApp(context);
  }

  public Context getApplicationContext() {
    return applicationContext;
  }
}
