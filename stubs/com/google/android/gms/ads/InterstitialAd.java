// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a full-screen ad
// that shows nothing and logs each show of a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loads at once, unlike the SDK.
        loaded = true;
    }

    public void show() {
        if (loaded) Log.i("Ads", "interstitial shown " + adUnitId);
    }
}
