/*
 * Stand-in for Google Play services' pending result (com.google.android.gms.common.api.PendingResult):
 * the result is already known; the callback receives it in a later turn of the main thread, as an
 * answer from Play services would arrive.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

  private final R result;

  public PendingResult(R result) {
    this.result = result;
  }

  public void setResultCallback(final ResultCallback<? super R> callback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        callback.onResult(result);
      }
    });
  }
}
