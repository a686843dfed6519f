package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.popups.StartGameLayer;
import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import org.junit.Test;

public class LevelPlayTest extends GameTestCase {
    @Test
    public void aLevelTapShowsItsTargetsAndStartOpensTheGame() {
        startOnMap();
        tap(levelButton(1));

        StartGameLayer popup = (StartGameLayer) layer(com.bravatix.foodmatchcraze.scenes.LevelScene.class).getChildren()
                .stream().filter(StartGameLayer.class::isInstance).findFirst().get();
        assertTrue(shows("Level 1"));
        assertTrue(shows("" + GameConfig.g_aAchievementDots.get(0).getTag()));

        tap(button("btn_start_game"));
        GameScene game = layer(GameScene.class);
        assertEquals(null, dot(game, 0, 0));
    }

    @Test
    public void aDragAcrossTwoSameColourDotsClearsThemAndCostsOneMove() {
        startOnMap();
        GameScene game = playLevel(1);
        assertTrue(shows("" + GameConfig.g_nMoves));

        DotSprite[] pair = pair(game, type -> true);
        link(pair);

        assertNotSame(pair[0], dot(game, pair[0].dotCol, pair[0].dotRow));
        assertTrue(shows("" + (GameConfig.g_nMoves - 1)));
        assertEquals(2, GameConfig.g_nScore);
    }

    @Test
    public void meetingEveryTargetWinsRatesAndUnlocksTheNextLevel() {
        startOnMap();
        GameScene game = playLevel(1);
        winLevel(game);

        layer(GameEndScene.class);
        assertTrue(GameConfig.g_aRating[1] > 0);
        tap(button("btn_next"));
        assertTrue(levelButton(2).isEnabled());
        assertFalse(levelButton(3).isEnabled());
    }
}
