package it.belnodex.lib;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob banner and interstitial of the free build.
 */
public class AdsManager {

  private final Activity activity;
  private InterstitialAd interstitialAd;

  public AdsManager(Activity activity) {
    this.activity = activity;
  }

  /**
   * Adds a banner of the given size to the holder and loads it.
   */
  public void adsBanner(LinearLayout holder, AdSize adSize, String adUnitId) {
    AdView adView = new AdView(activity);
    adView.setAdSize(adSize);
    adView.setAdUnitId(adUnitId);
    holder.addView(adView);
    adView.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Loads an interstitial, to be shown later by adsInterstitialShow.
   */
  public void adsInterstitial(String adUnitId) {
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId(adUnitId);
    interstitialAd.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Shows the interstitial only once it has loaded; otherwise nothing happens.
   */
  public void adsInterstitialShow() {
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }
}
