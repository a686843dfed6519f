/*
 * Opens each tutorial from the map's settings panel, plays its boards by dragging across the
 * tutorial layer's own dot grid, and expects a LevelScene layer once the tutorial ends. One more
 * test checks that tapping level 1 after a fresh start opens the basics tutorial and stores the
 * "islunched" preference.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.tutorial.BasicsTutorialScene;
import com.bravatix.foodmatchcraze.tutorial.BombsTutorialScene;
import com.bravatix.foodmatchcraze.tutorial.SquaresTutorialScene;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class TutorialTest extends GameTestCase {
    /**
     * Opens the tutorial from the map's settings panel, then plays each board: waits for it to be
     * shown and drags through the listed cells ({col, row} pairs) of the tutorial's own board.
     */
    private void playTutorial(String image, Class<? extends CCLayer> tutorial, int[]... drags) {
        startOnMap();
        press("btn_settings");
        press("btn_tutorial");
        press(image);
        CCLayer layer = layer(tutorial);
        for (int[] cells : drags) {
            advance(6);
            // The tutorial layer must still be in the running scene before each drag, so a
            // tutorial that leaves after fewer boards than listed fails here.
            assertTrue(scene().getChildren().contains(layer));
            // The grid is read inside the loop, so each drag uses the dots of the board shown at
            // that moment.
            DotSprite[][] dots = field(layer, "m_aDots");
            // Each {col, row} pair becomes one point: {0, 0, 1, 0} gives dots[0][0] then
            // dots[1][0]. An odd trailing value is dropped by the integer division.
            CGPoint[] points = new CGPoint[cells.length / 2];
            for (int i = 0; i < points.length; i++) points[i] = world(dots[cells[2 * i]][cells[2 * i + 1]]);
            drag(points);
        }
        // After the last board a longer advance gives the tutorial time to leave before the
        // LevelScene layer is looked up.
        advance(12);
        layer(LevelScene.class);
    }

    @Test
    public void basicsPlaysALineASquareAndTheAnchorsBoardThenPopsToTheMap() {
        // Four boards: a two-dot line, a square that returns to (0,0), a line starting at column
        // 1, then a two-dot line.
        playTutorial("btn_basics", BasicsTutorialScene.class,
                new int[] {0, 0, 1, 0},
                new int[] {0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
                new int[] {1, 0, 2, 0},
                new int[] {0, 0, 1, 0});
    }

    @Test
    public void squaresClosesTheRedSquareThenPopsToTheMap() {
        playTutorial("btn_squares", SquaresTutorialScene.class, new int[] {2, 1, 3, 1, 3, 2, 2, 2, 2, 1});
    }

    @Test
    public void bombsTrapsTheYellowDotInAGreenLoopThenPopsToTheMap() {
        playTutorial("btn_bombs", BombsTutorialScene.class,
                new int[] {1, 1, 2, 1, 3, 1, 3, 2, 3, 3, 2, 3, 1, 3, 1, 2, 1, 1});
    }

    @Test
    public void bombsLetsTheFingerBackUpALineAndStillCloseTheLoop() {
        // The drag goes from (1,1) to (2,1) and back to (1,1), then traces the loop the other way
        // round and ends at (1,1).
        playTutorial("btn_bombs", BombsTutorialScene.class,
                new int[] {1, 1, 2, 1, 1, 1, 1, 2, 1, 3, 2, 3, 3, 3, 3, 2, 3, 1, 2, 1, 1, 1});
    }

    @Test
    public void theFirstLevelTapOfANewInstallShowsBasicsOnce() {
        start();
        tap(button("btn_play"));
        tap(levelButton(1));

        layer(BasicsTutorialScene.class);
        // getBoolean defaults to false here, so this passes only if the level tap stored islunched
        // as true.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("islunched", false));
    }
}
