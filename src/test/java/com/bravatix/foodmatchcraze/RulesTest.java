/*
 * Tests the rules behind lives, end-screen ratings and level locks by calling GameConfig directly.
 * Results are read back from its static fields, the saved preferences and the alarm that
 * Robolectric records. The lives tests move time by backdating the life clock; the rating test
 * rebuilds the end scene for each score; the lock test seeds ratings before opening the map.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;

/** The rules under the lives, end-screen and map jobs, driven through the game's own code. */
public class RulesTest extends GameTestCase {
    /** When the alarm that says the lives are full again is set for, in seconds from now. */
    private long alarmInSeconds() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The gap from now to the next alarm's trigger, rounded to whole seconds; peek leaves the
        // alarm queued, so it can be read again after a later loss.
        return Math.round((shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 1000.0);
    }

    @Test
    public void losingLivesCountsFromTheFirstLossAndStopsAtZero() {
        start();
        GameConfig.reduceLife();
        assertEquals(4, GameConfig.g_nLives);
        // The first loss from five lives starts the clock now and sets the alarm one 600 s
        // interval ahead.
        assertEquals(GameConfig.curTime(), lifeClock(), 1);
        assertEquals(600, alarmInSeconds(), 2);

        // A later loss keeps the first loss's mark: all 5 are back 2 x 600 s after it.
        lifeClockStartedAgo(200);
        long mark = lifeClock();
        GameConfig.reduceLife();
        assertEquals(3, GameConfig.g_nLives);
        assertEquals(mark, lifeClock());
        // The clock is 200 s old with two lives missing, so full is 2 x 600 - 200 = 1000 s away.
        assertEquals(1000, alarmInSeconds(), 2);

        // Four more losses from 3 would reach -1; the count stops at 0, and 0 is saved.
        for (int i = 0; i < 4; i++) GameConfig.reduceLife();
        assertEquals(0, GameConfig.g_nLives);
        assertEquals(0, activity.getPreferences(Context.MODE_PRIVATE).getInt("Lives", -1));
    }

    @Test
    public void theBarRefillsWholeLivesPerIntervalAndStopsAtFive() {
        savedGame().putInt("Lives", 1).commit();
        start();
        lifeClockStartedAgo(300);
        // 300 s is half an interval: one life's 20 plus half of 20 gives 30 %.
        assertEquals(30, GameConfig.getLifePercent(), 0.5f);
        assertEquals(1, GameConfig.g_nLives);

        // 1500 s are two whole intervals: two lives back, and the clock starts again now.
        lifeClockStartedAgo(1500);
        // 1500 s = 2 x 600 + 300 gives lives 1 to 3. The bar reads 60 rather than 70, because the
        // clock restarts now and drops the 300 s remainder; with two lives missing, the alarm is
        // 1200 s out.
        assertEquals(60, GameConfig.getLifePercent(), 0.5f);
        assertEquals(3, GameConfig.g_nLives);
        assertEquals(GameConfig.curTime(), lifeClock(), 1);
        assertEquals(1200, alarmInSeconds(), 2);

        lifeClockStartedAgo(6000);
        assertEquals(100, GameConfig.getLifePercent(), 0);
        // 6000 s is far past full, and five lives are saved.
        assertTrue(GameConfig.increaseLife());
        assertEquals(5, GameConfig.g_nLives);
        assertEquals(5, activity.getPreferences(Context.MODE_PRIVATE).getInt("Lives", -1));
    }

    @Test
    public void theWinRatingStepsAboveHalfAndThreeQuartersAndTheStoredOneOnlyRises() {
        start();
        GameConfig.g_nLevel = 5;
        GameConfig.g_nMoves = 40;   // 100 % is 40 x 6.5 = 260 points
        // Each row is score, expected rating sprite, stored rating. 130 is exactly half of 260 and
        // stays at 1; 131 gives 2; 195 is exactly three quarters and stays at 2; 196 gives 3. The
        // final 130 shows 1, but the stored 3 stays.
        int[][] scoreShownStored = {{130, 1, 1}, {131, 2, 2}, {195, 2, 2}, {196, 3, 3}, {130, 1, 3}};
        for (int[] row : scoreShownStored) {
            GameConfig.g_nScore = row[0];
            CCDirector.sharedDirector().replaceScene(GameEndScene.scene());
            // A fresh end scene is built for each row, and 0.05 s lets it draw its rating.
            advance(0.05);
            assertNotNull("score " + row[0], sprite(layer(GameEndScene.class), "rating" + row[1]));
            assertEquals("score " + row[0], row[2], GameConfig.g_aRating[5]);
        }
        assertEquals(3, activity.getPreferences(Context.MODE_PRIVATE).getInt("RATING5", 0));
    }

    @Test
    public void aLevelIsLockedUntilTheOneBeforeIsRatedButLevel1NeverIs() {
        savedGame().putInt("RATING2", 1).putInt("RATING5", 3).commit();
        startOnMap();
        // Levels 2 and 5 open because they carry ratings of their own, and 3 and 6 because the
        // level before each is rated. Levels 4 and 7 follow unrated levels and stay locked.
        boolean[] open = {true, true, true, false, true, true, false};
        for (int level = 1; level <= open.length; level++) {
            assertEquals("level " + level, open[level - 1], levelButton(level).isEnabled());
        }
    }
}
