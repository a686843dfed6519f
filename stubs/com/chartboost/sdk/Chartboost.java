// Stand-in for the Chartboost ad SDK (not served by any registry here): it shows no ad, it only
// logs each interstitial that the game asks for.
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {
    private static final Chartboost shared = new Chartboost();

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void showInterstitial() {
        Log.i("Chartboost", "showInterstitial");
    }
}
