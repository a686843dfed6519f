/*
 * The activity hosts the cocos2d director's GL view and starts the Play Games, ad and alarm
 * services. Scenes call into it through the static me. onCreate must attach the view and load the
 * saved game before the first scene runs. Rewarded ads pass their result back through rewardKind,
 * set by startAD and read in onRewarded. The two createAlarm methods and cancelAlarm share one
 * PendingIntent from alarmIntent, which targets LifeAlarmReceiver.
 */
package com.bravatix.foodmatchcraze;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravatix.foodmatchcraze.scenes.StartScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The game's one activity: it puts the engine's view on screen, loads the saved game, shows the
 * title, and serves the scenes' platform calls (leaderboard, ads, rewards, the lives alarm and the
 * store links).
 */
public class MainActivity extends Activity implements RewardedVideoAdListener {
    /**
     * Holds the most recently created instance, set in onCreate. Scenes and tests reach the
     * activity through it.
     */
    public static MainActivity me;

    static final String LEADERBOARD_ID = "leaderboard_best_score";
    static final String BANNER_AD_UNIT = "banner";
    static final String INTERSTITIAL_AD_UNIT = "interstitial";
    static final String REWARDED_AD_UNIT = "rewarded";
    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.bravatix.foodmatchcraze";
    static final String MORE_APPS_PAGE = "https://play.google.com/store/apps/developer?id=Bravatix";
    static final String MORE_GAMES_PAGE = "https://play.google.com/store/search?q=pub:Bravatix&c=apps";

    public InterstitialAd interstitial;

    protected CCGLSurfaceView mGLSurfaceView;
    private AdView adView;
    private RewardedVideoAd rewardedAd;
    // The reward that the rewarded ad now showing gives: 1 a life, 2 more moves, 3 a bomb.
    private int rewardKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any scene runs, since scenes started below may call back through me.
        me = this;

        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        // The director must be attached to the view before runWithScene can draw into it.
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT);
        // Both ads load ahead of time, so they are ready when a scene asks to show one.
        interstitial.loadAd(new AdRequest.Builder().build());
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        rewardedAd.loadAd(REWARDED_AD_UNIT, new AdRequest.Builder().build());

        // The lives notification needs the player's consent from Android 13 on.
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
        }

        // Saved state is loaded before the first scene is built.
        GameConfig.loadGameInfo();
        CCDirector.sharedDirector().runWithScene(StartScene.scene());
    }

    public void onSubmitScore(int score) {
        PlayGames.getLeaderboardsClient(this).submitScore(LEADERBOARD_ID, score);
    }

    public void onShowLeaderboard() {
        PlayGames.getLeaderboardsClient(this).getLeaderboardIntent(LEADERBOARD_ID)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    public void onSuccess(Intent intent) {
                        // Runs only when the intent arrives. On failure nothing opens.
                        startActivity(intent);
                    }
                });
    }

    /**
     * Shows a rewarded ad; the reward of that kind is given once the ad reports it was watched.
     */
    public void startAD(int kind) {
        // If no ad is loaded, the call does nothing and rewardKind keeps its previous value.
        if (!rewardedAd.isLoaded()) return;
        rewardKind = kind;
        rewardedAd.show();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Any kind other than 1, 2 or 3, including the reset value 0, gives no reward.
        switch (rewardKind) {
            case 1:
                GameConfig.increaseLife();
                break;
            case 2:
                GameConfig.g_bPurchasedMoves = true;
                break;
            case 3:
                GameConfig.g_bPurchasedBomb = true;
                break;
        }
        // Resetting means a later onRewarded that no startAD preceded gives nothing.
        rewardKind = 0;
        // A rewarded ad is shown once, so the next one is requested here.
        rewardedAd.loadAd(REWARDED_AD_UNIT, new AdRequest.Builder().build());
    }

    public void setupBannerAd() {
        // A second call while a banner exists does nothing, so only one banner is ever added.
        if (adView != null) return;
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT);
        // addContentView lays the banner over the GL view, at the bottom centre.
        addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void removeBanner() {
        if (adView == null) return;
        ((ViewGroup) adView.getParent()).removeView(adView);
        // Cleared so that setupBannerAd can build a new banner later.
        adView = null;
    }

    /**
     * Schedules the "lives are full" notification that many seconds ahead.
     */
    public void createAlarm(int seconds) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes the product a long, so a large seconds value cannot overflow int. For
        // example, 600 gives now plus 600000 ms. RTC_WAKEUP fires on wall-clock time even if the
        // device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, alarmIntent());
    }

    /**
     * Schedules the notification for the time the lives are full again: 600 s a missing life,
     * counted from LastTime as GameConfig.reduceLife counts it.
     */
    public void createAlarm() {
        // With five or more lives there is nothing to wait for, so no alarm is set.
        if (GameConfig.g_nLives >= 5) return;
        // If LastTime was never saved, the default 0 makes the elapsed time the whole clock value.
        long lastTime = getPreferences(Context.MODE_PRIVATE).getLong("LastTime", 0);
        // The remaining time is the time owed for the missing lives less the time already elapsed.
        // For example, with 3 lives and 100 s since LastTime at 600 s a life, this is 2 × 600 −
        // 100 = 1100 s.
        long leftTime = (5 - GameConfig.g_nLives) * GameConfig.TIME_LIFE_BONUS - (GameConfig.curTime() - lastTime);
        createAlarm((int) leftTime);
    }

    /**
     * cancel matches the alarm by the equal PendingIntent from alarmIntent, so this removes
     * whatever createAlarm set.
     */
    public void cancelAlarm() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent());
    }

    private PendingIntent alarmIntent() {
        // The request code and Intent are always the same, so each call yields the same
        // PendingIntent. A new createAlarm therefore replaces the pending alarm instead of adding
        // one.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, LifeAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void showMoreApps() {
        openPage(MORE_APPS_PAGE);
    }

    public void showMoreGames() {
        openPage(MORE_GAMES_PAGE);
    }

    public void showRateApp() {
        openPage(STORE_PAGE);
    }

    private void openPage(String address) {
        // ACTION_VIEW on the web address lets the system pick the store app or a browser to open
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
