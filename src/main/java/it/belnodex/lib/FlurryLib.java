package it.belnodex.lib;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Flurry session for an activity: the agent is set up with the key once, then start() and stop()
 * open and close a session (call them from onStart and onStop).
 */
public class FlurryLib {

  private final Context context;

  public FlurryLib(Context context, String apiKey) {
    this.context = context;
    FlurryAgent.init(context, apiKey);
  }

  public void start() {
    FlurryAgent.onStartSession(context);
  }

  public void stop() {
    FlurryAgent.onEndSession(context);
  }
}
