/*
 * Exercises the activity's platform hooks, each through the in-game button or event that triggers
 * it. These cover banner and interstitial ads, counted through the view tree and the "Ads" log
 * tag, leaderboard submission, free lives, moves and bombs, the alarm and notification for
 * refilled lives, and the store, more-apps and share links. Robolectric shadows record started
 * intents, scheduled alarms and posted notifications, so each is read back from the shadow of its
 * service.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.popups.OutOfMovesLayer;
import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.scenes.GameOverScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.LeaderboardsClient;

import org.cocos2d.nodes.CCLabel;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/** MainActivity's platform members, each reached from the button or event that uses it. */
public class PlatformTest extends GameTestCase {
    @Test
    public void aWinSubmitsTheBestScoreThatLeaderboardShows() {
        startOnMap();
        GameScene game = playLevel(1);
        // GameScene asks for the banner from scene() and again from onEnter: still one banner.
        assertEquals(1, banners());
        // One "banner loaded" log line matches the single banner counted above.
        assertEquals(1, adLogs("banner loaded"));
        winLevel(game);

        layer(GameEndScene.class);
        // The end scene has no banner under the content view, and one interstitial is logged as
        // shown.
        assertEquals(0, banners());
        assertEquals(1, adLogs("interstitial shown"));
        tap(button("btn_highscore"));
        // The leaderboard request is read as the next intent the activity started.
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertTrue(GameConfig.g_nScore > 0);
        // The "score" extra, with -1 as the default when it is absent, must equal the final score.
        assertEquals(GameConfig.g_nScore, board.getLongExtra("score", -1));
    }

    @Test
    public void claimFreeLifeAddsALifeThatTheMapCounts() {
        savedGame().putInt("Lives", 3).putLong("LastTime", GameConfig.curTime()).commit();
        startOnMap();
        CCLabel lives = field(layer(LevelScene.class), "labelLife");
        assertEquals("3", lives.getString());

        // Opens the lives panel and claims the free life; one second lets the map's label refresh
        // from 3 to 4.
        tap(button("btn_life"));
        tap(button("btn_lives"));
        advance(1);
        assertEquals("4", lives.getString());
    }

    @Test
    public void freeMoveAndFreeBombLetPlayGoOnWhenTheMovesRunOut() {
        GameScene game = outOfMovesOnLevel2();
        tap(button("btn_move"));
        advance(0.1);
        assertFalse(has(game, OutOfMovesLayer.class));
        // The free move closes the out-of-moves popup and leaves exactly 1 move on the label.
        assertEquals("1", ((CCLabel) field(game, "m_labelMove")).getString());
        int score = GameConfig.g_nScore;
        // runOutOfMoves spends that move, the score rises, and the bomb button is then offered.
        runOutOfMoves(game);
        assertTrue(GameConfig.g_nScore > score);

        tap(button("btn_bomb"));
        advance(0.1);
        assertFalse(has(game, OutOfMovesLayer.class));
        // The bomb goes on the dot at (2,2); 3 s later both it and the diagonal neighbour at (1,1)
        // are new sprites, so the blast reaches beyond the tapped dot.
        DotSprite centre = dot(game, 2, 2), corner = dot(game, 1, 1);
        tap(centre);
        advance(3);
        assertNotSame(centre, dot(game, 2, 2));
        assertNotSame(corner, dot(game, 1, 1));
    }

    @Test
    public void losingALifeSchedulesTheNotificationThatItsAlarmPosts() throws Exception {
        outOfMovesOnLevel2();
        // No interstitial before quitting; the failed screen brings exactly one.
        assertEquals(0, adLogs("interstitial shown"));
        tap(button("btn_call"));

        layer(GameOverScene.class);
        assertEquals(1, adLogs("interstitial shown"));
        // From five lives to four: full again in one refill, 600 s.
        ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The trigger is 600 000 ms ahead, with 5 s of slack for the time the test itself takes.
        assertEquals(System.currentTimeMillis() + 600_000, alarm.getTriggerAtMs(), 5_000);
        // Nothing is posted until the alarm fires.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // Sends the alarm's pending intent and idles the main looper so that whatever it starts
        // runs and posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification's text is GameConfig.LOCAL_NOTIFICATION_MSG.
        assertEquals(GameConfig.LOCAL_NOTIFICATION_MSG, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void mapSettingsLinksOpenTheStoreAndShareReachesTheChooser() {
        startOnMap();
        tap(button("btn_settings"));
        // One second lets the settings panel move in before its buttons are tapped.
        advance(1);

        tap(button("btn_more_apps"));
        assertView(MainActivity.MORE_APPS_PAGE, shadowOf(activity).getNextStartedActivity());
        tap(button("btn_more_games"));
        assertView(MainActivity.MORE_GAMES_PAGE, shadowOf(activity).getNextStartedActivity());
        // Rating opens this package's Play Store page, as the other two open their fixed pages.
        tap(button("btn_rate"));
        assertView("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity());

        tap(button("btn_share_1"));
        // The shared text ends with this package's store page.
        assertTrue(sharedText().endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    /**
     * Both the action and the parsed Uri must match, so the address has to be exact.
     */
    private static void assertView(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(address), intent.getData());
    }

    /**
     * Counts AdView instances among the direct children of the activity's content view.
     */
    private int banners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) count++;
        }
        return count;
    }

    private static long adLogs(String message) {
        // Counts messages logged under the "Ads" tag that start with the given text.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(message)).count();
    }
}
