/*
 * Stand-in for the Presage ads SDK (io.presage.Presage): serves no ads and contacts nothing;
 * every ad request answers onAdNotAvailable. It lets the free build's code run.
 */
package io.presage;

import android.content.Context;

public class Presage {

  private static final Presage instance = new Presage();
  private Presage() {
  }

  public static Presage getInstance() {
    return instance;
  }

  public void setContext(Context context) {
  }

  public void start() {
  }

  public void adToServe(IADHandler handler) {
    handler.onAdNotAvailable();
  }
}
