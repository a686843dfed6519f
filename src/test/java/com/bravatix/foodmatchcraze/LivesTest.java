/*
 * Checks lives as a player sees them: quitting a level costs a life, the life bar fills with
 * elapsed time, the map counts down to the next life, and a refill popup appears when none are
 * left. Time is moved by backdating the life clock with lifeClockStartedAgo and then advancing the
 * scenes, so that their scheduled updates redraw labels and bars. Each life is worth 20 % of the
 * bar.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.popups.MoreLifeLayer;
import com.bravatix.foodmatchcraze.popups.StartGameLayer;
import com.bravatix.foodmatchcraze.scenes.GameOverScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class LivesTest extends GameTestCase {
    @Test
    public void callingItQuitsCostsALifeWhoseBarRefillsWithTime() {
        outOfMovesOnLevel2();
        assertTrue(shows("Out of Moves"));

        tap(button("btn_call"));
        GameOverScene failed = layer(GameOverScene.class);
        assertTrue(shows("Level Failed"));
        // Five lives less one leaves 4, which is 4 x 20 = 80 % of the bar.
        assertEquals(4, GameConfig.g_nLives);
        assertEquals(80, lifeBar(failed), 0.5f);

        // Half of the 600 s a life takes has passed: the bar is half a life (10 %) fuller.
        lifeClockStartedAgo(300);
        advance(1.1);
        assertEquals(90, lifeBar(failed), 0.5f);
    }

    @Test
    public void theMapCountsDownToTheNextLifeAndCountsItBack() {
        savedGame().putInt("Lives", 3).putLong("LastTime", GameConfig.curTime()).commit();
        startOnMap();
        LevelScene map = layer(LevelScene.class);
        CCLabel lives = field(map, "labelLife");

        lifeClockStartedAgo(130);
        advance(1.1);
        // 600 - 130 = 470 s is 07:50; the following second is also accepted, since the clock may
        // tick during the advance.
        assertTrue(shows("07:50 UNTIL YOUR NEXT LIFE") || shows("07:49 UNTIL YOUR NEXT LIFE"));
        assertEquals("3", lives.getString());
        // Three lives make 60 %, plus 130/600 of one life's 20 %, about 64.3.
        assertEquals(60 + 130 * 20 / 600f, lifeBar(map), 0.5f);

        // Past one full interval a life comes back and the countdown restarts at 10 minutes.
        lifeClockStartedAgo(601);
        advance(1.1);
        assertEquals("4", lives.getString());
        assertTrue(shows("10:00 UNTIL YOUR NEXT LIFE") || shows("09:59 UNTIL YOUR NEXT LIFE"));

        // One more interval brings the fifth life, and the bar tops out at 100.
        lifeClockStartedAgo(600);
        advance(1.1);
        assertEquals("5", lives.getString());
        assertTrue(shows("FULL OF LIFE"));
        assertEquals(100, lifeBar(map), 0);
    }

    @Test
    public void withNoLivesTheMapOffersALifeAndALevelTapOnlyClosesIt() {
        // Saved with zero lives, so the map opens with the refill popup.
        savedGame().putInt("Lives", 0).putLong("LastTime", GameConfig.curTime()).commit();
        startOnMap();
        LevelScene map = layer(LevelScene.class);
        assertTrue(has(map, MoreLifeLayer.class));
        assertTrue(shows("Refill Lives"));

        // A tap at the left edge, off the popup, leaves it open.
        tap(CGPoint.ccp(2, 400));
        assertTrue(has(map, MoreLifeLayer.class));

        // With the popup up, a level tap only closes it; a second tap still opens no start popup
        // while there are no lives.
        tap(levelButton(1));
        assertFalse(has(map, MoreLifeLayer.class));
        assertFalse(has(map, StartGameLayer.class));

        tap(levelButton(1));
        assertFalse(has(map, StartGameLayer.class));
    }
}
