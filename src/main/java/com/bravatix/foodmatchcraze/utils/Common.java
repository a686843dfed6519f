/*
 * Static helpers that hand game requests to the activity held in MainActivity.me. They cover
 * sharing text, showing an interstitial, the leaderboard, score submission, ad-based purchases and
 * scheduled notifications. Apart from shareMessage, each helper wraps its work in a Runnable
 * posted with runOnUiThread, so the activity method runs on the UI thread whichever thread calls
 * the helper. MainActivity.me must be set before any of these are called.
 */
package com.bravatix.foodmatchcraze.utils;

import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.bravatix.foodmatchcraze.MainActivity;

public class Common {
    public static void shareMessage(String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Highly Recommended Game!");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        // The chooser lets the user pick the target app; shareMessage starts it directly rather
        // than posting it to the UI thread.
        MainActivity.me.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public static void showChartboost() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.sharedChartboost().showInterstitial();
            }
        });
    }

    public static void showLeaderboard() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.onShowLeaderboard();
            }
        });
    }

    /**
     * value is final so the anonymous Runnable can capture it; it is handed to onSubmitScore
     * later, on the UI thread.
     */
    public static void submitScore(final int value) {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.onSubmitScore(value);
            }
        });
    }

    public static void buyOneLife() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                // The code 1 marks a life; buyMoreMoves passes 2 and buyOneBomb passes 3, so
                // startAD tells the three purchases apart by this number alone.
                MainActivity.me.startAD(1);
            }
        });
    }

    public static void buyMoreMoves() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.startAD(2);
            }
        });
    }

    public static void buyOneBomb() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.startAD(3);
            }
        });
    }

    /**
     * time reaches createAlarm unchanged; stopNotification is the matching call that goes through
     * cancelAlarm.
     */
    public static void startNotification(final int time) {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.createAlarm(time);
            }
        });
    }

    public static void stopNotification() {
        MainActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.me.cancelAlarm();
            }
        });
    }
}
