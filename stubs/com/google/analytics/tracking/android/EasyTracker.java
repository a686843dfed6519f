// Stand-in for the Google Analytics v3 SDK's EasyTracker (not served by any registry here): it
// sends nothing over the network and hands each hit to the log.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    private static EasyTracker instance;

    public static EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public void send(Map<String, String> params) {
        Log.i("GAV3", "hit " + new TreeMap<String, String>(params));
    }
}
