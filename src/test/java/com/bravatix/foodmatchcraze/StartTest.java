/*
 * Checks the game's launch through GameTestCase helpers. The first test expects the start layer,
 * all raw sounds preloaded, the basic music looping and one Chartboost log entry, then taps play
 * and expects the level scene. The second test starts twice and expects level 1.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.scenes.StartScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestCase {
    @Test
    public void startShowsTheTitleWithMusicAndEverySoundPreloaded() {
        start();

        layer(StartScene.class);
        SoundEngine sound = SoundEngine.sharedEngine();
        // The loop steps through every int id from R.raw.a01 to R.raw.whoosh_18, so every raw
        // resource whose id falls between those two must be among the loaded sounds.
        for (int id = R.raw.a01; id <= R.raw.whoosh_18; id++) {
            assertTrue("sound " + id, sound.getLoadedIds().contains(id));
        }
        assertEquals(R.raw.music_basic, sound.getMusicId());
        assertTrue(sound.isMusicLooping());
        // The Chartboost stub logs one line under this tag for each showInterstitial call, so a
        // size of exactly 1 means one interstitial was asked for during start.
        assertTrue(ShadowLog.getLogsForTag("Chartboost").size() == 1);

        tap(button("btn_play"));
        layer(LevelScene.class);
    }

    @Test
    public void aRestartWithNothingRatedStillStartsAtLevel1() {
        start();
        // GameConfig.g_nLevel is static and keeps its value between the two starts in the same
        // JVM, so the second start must still leave it at 1.
        start();
        assertEquals(1, GameConfig.g_nLevel);
    }
}
