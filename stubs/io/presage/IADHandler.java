/*
 * Stand-in for the Presage ads SDK's ad callback (io.presage.IADHandler).
 */
package io.presage;

public interface IADHandler {
  void onAdAvailable();

  void onAdNotAvailable();

  void onAdLoaded();

  void onAdDisplayed();

  void onAdClosed();

  void onAdError(int code);
}
