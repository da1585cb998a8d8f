// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: load results, no-op by default.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Receives the loaded {@link InterstitialAd}. */
    public void onAdLoaded(Object ad) {
    }
}
