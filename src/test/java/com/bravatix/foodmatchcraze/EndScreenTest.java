/*
 * Plays level 1 to a win and level 2 to a loss, then drives each end screen's two buttons. A
 * restart must reload the same level, and the win screen's next must move the map marker on. On
 * the fail screen, back must return to the map with one life fewer. The shared helpers from
 * GameTestCase play the board by real touches.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.scenes.GameOverScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class EndScreenTest extends GameTestCase {
    @Test
    public void winRestartPlaysTheSameLevelAgain() {
        startOnMap();
        winLevel(playLevel(1));
        // layer throws if no GameEndScene is running, so this line checks that the win screen
        // appeared.
        layer(GameEndScene.class);

        tap(button("btn_restart"));
        GameScene game = layer(GameScene.class);
        assertEquals(1, GameConfig.g_nLevel);
        assertTrue(shows("" + GameConfig.g_nMoves));
        // Before any tap drops the board, the restarted scene holds no dot at column 0, row 0.
        assertEquals(null, dot(game, 0, 0));
    }

    @Test
    public void winNextShowsTheMapWithTheMarkerMovingOnToTheNextLevel() {
        startOnMap();
        winLevel(playLevel(1));

        tap(button("btn_next"));
        CCSprite marker = sprite(layer(LevelScene.class), "map_point");
        // The marker sits 100 scaled units above a level button.
        CGPoint above = CGPoint.ccp(0, GameSettings.getX(100));
        CGPoint from = CGPoint.ccpAdd(levelButton(1).getPosition(), above);
        CGPoint to = CGPoint.ccpAdd(levelButton(2).getPosition(), above);
        // Just after the tap, the marker is still by level 1: its distance from there is under a
        // tenth of its distance to level 2.
        assertTrue(distance(marker.getPosition(), from) < distance(marker.getPosition(), to) / 10);
        advance(1.1);
        // After 1.1 s the move has finished, within half a unit of level 2.
        assertEquals(0, distance(marker.getPosition(), to), 0.5f);
    }

    @Test
    public void failRestartPlaysTheSameLevelAgain() {
        quitLevel2();

        tap(button("btn_restart"));
        layer(GameScene.class);
        assertEquals(2, GameConfig.g_nLevel);
        assertTrue(shows("" + GameConfig.g_nMoves));
    }

    @Test
    public void failBackButtonReturnsToTheMapWithALifeLess() {
        quitLevel2();

        tap(button("btn_next"));
        CCLabel lives = field(layer(LevelScene.class), "labelLife");
        assertEquals("4", lives.getString());
        assertFalse(shows("FULL OF LIFE"));
    }

    /** Runs out of moves on level 2 and calls it quits. */
    private void quitLevel2() {
        outOfMovesOnLevel2();
        // btn_call on the out-of-moves popup gives up the level, which leads to GameOverScene.
        tap(button("btn_call"));
        layer(GameOverScene.class);
    }

    private static double distance(CGPoint a, CGPoint b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
