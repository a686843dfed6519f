/*
 * Drives level play as a player would: tapping a level button on the map, starting it from the
 * targets popup, then linking dots on the board. Results are read back from the shown text, from
 * the board's dot grid addressed by column and row, and from GameConfig's static fields for moves,
 * score and ratings. Each test starts from the map, and some first seed saved ratings so that a
 * later level is unlocked.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.popups.StartGameLayer;
import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LevelPlayTest extends GameTestCase {
    @Test
    public void aLevelTapShowsItsTargetsAndStartOpensTheGame() {
        startOnMap();
        tap(levelButton(1));

        // get() throws if no StartGameLayer was added to the map layer, so this lookup also checks
        // that the tap opened the popup.
        StartGameLayer popup = (StartGameLayer) layer(com.bravatix.foodmatchcraze.scenes.LevelScene.class).getChildren()
                .stream().filter(StartGameLayer.class::isInstance).findFirst().get();
        assertTrue(shows("Level 1"));
        // The first achievement dot's tag must appear among the shown text, so the popup lists
        // level 1's targets.
        assertTrue(shows("" + GameConfig.g_aAchievementDots.get(0).getTag()));

        tap(button("btn_start_game"));
        GameScene game = layer(GameScene.class);
        // Just after start, the board has no dot at column 0, row 0.
        assertEquals(null, dot(game, 0, 0));
    }

    @Test
    public void aDragAcrossTwoSameColourDotsClearsThemAndCostsOneMove() {
        startOnMap();
        GameScene game = playLevel(1);
        assertTrue(shows("" + GameConfig.g_nMoves));

        // The filter accepts every type, so any same-colour pair will do.
        DotSprite[] pair = pair(game, type -> true);
        link(pair);

        // The first linked dot's position now holds a different sprite, so the linked dot was
        // cleared.
        assertNotSame(pair[0], dot(game, pair[0].dotCol, pair[0].dotRow));
        assertTrue(shows("" + (GameConfig.g_nMoves - 1)));
        // A two-dot line takes one move and scores 2 here.
        assertEquals(2, GameConfig.g_nScore);
    }

    @Test
    public void meetingEveryTargetWinsRatesAndUnlocksTheNextLevel() {
        startOnMap();
        GameScene game = playLevel(1);
        winLevel(game);

        layer(GameEndScene.class);
        // g_aRating is indexed by level number, so level 1's rating is at [1].
        assertTrue(GameConfig.g_aRating[1] > 0);
        tap(button("btn_next"));
        assertTrue(levelButton(2).isEnabled());
        // Only the next level opens; level 3 stays locked until level 2 is rated.
        assertFalse(levelButton(3).isEnabled());
    }

    @Test
    public void aWinWithNoColourDotLeftForTheLastBombsStillEnds() {
        startOnMap();
        GameScene game = playLevel(1);
        // Clears pairs of the one colour still wanted until remainingTarget reports DOT_NONE.
        while (remainingTarget(game) != DotType.DOT_NONE) {
            DotSprite[] pair = pair(game, type -> type == remainingTarget(game));
            drag(world(pair[0]), world(pair[1]));
            // There is no pause after the winning clear, so the board is blanked below before time
            // moves on.
            if (remainingTarget(game) != DotType.DOT_NONE) advance(2);
        }
        // The winning clear has refilled the board; nothing on it can become a last bomb.
        for (int col = 0; col < GameConfig.g_nDotCols; col++) {
            // Setting every cell to DOT_NONE leaves no colour dot anywhere on the board.
            for (int row = 0; row < GameConfig.g_nDotRows; row++) dot(game, col, row).setDot(DotType.DOT_NONE);
        }
        advance(8);

        // The lookup fails if the end scene never appeared during the 8 s.
        layer(GameEndScene.class);
    }

    @Test
    public void aClosedLoopClearsEveryDotOfItsColour() {
        // Ratings for levels 1 and 2 unlock level 3.
        savedGame().putInt("RATING1", 1).putInt("RATING2", 1).commit();
        startOnMap();
        GameScene game = playLevel(3);
        // Every green dot is recorded before the link so that each can be checked afterwards.
        List<DotSprite> greens = new ArrayList<>();
        for (int col = 0; col < GameConfig.g_nDotCols; col++) {
            for (int row = 0; row < GameConfig.g_nDotRows; row++) {
                if (dot(game, col, row).dotIndex == DotType.DOT_GREEN) greens.add(dot(game, col, row));
            }
        }

        // Level 3 starts with a green square in its top-left corner.
        int top = GameConfig.g_nDotRows - 1;
        // Four corners of the 2x2 square and back to the first corner; the fifth entry closes the
        // loop.
        link(dot(game, 0, top), dot(game, 1, top), dot(game, 1, top - 1), dot(game, 0, top - 1), dot(game, 0, top));

        for (DotSprite green : greens) assertNotSame(green, dot(game, green.dotCol, green.dotRow));
        // There are more greens than the four in the loop, so the clear reached beyond the linked
        // dots.
        assertTrue(greens.size() > 4);
        // The green target counter reads the number cleared out of 10.
        assertTrue(shows(greens.size() + " / 10"));
    }
}
