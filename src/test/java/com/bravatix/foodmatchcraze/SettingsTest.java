/*
 * Covers the settings panels on the map and in a level. On the map, the panel slides in and out,
 * and its sound and music toggles mute SoundEngine and stay off across a restart. In a level,
 * Restart and Exit to map first warn that a life will be lost. The in-level tests share
 * openEndLayer, which plays level 1 and opens that warning; each test then confirms it, or taps
 * outside it to play on with no loss.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.popups.GameEndLayer;
import com.bravatix.foodmatchcraze.popups.TargetLayer;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.scenes.StartScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class SettingsTest extends GameTestCase {
    /** The map settings panel's Sound (0) or Music (1) toggle. */
    private CCMenuItemToggle mapToggle(int index) {
        // Reads the map's menuSettings field and picks the index-th toggle among its children, in
        // child order.
        CCMenu menu = field(layer(LevelScene.class), "menuSettings");
        return (CCMenuItemToggle) menu.getChildren().stream().filter(CCMenuItemToggle.class::isInstance)
                .skip(index).findFirst().get();
    }

    @Test
    public void mapSettingsSlideInAndBackAndReturnHomeShowsTheTitle() {
        startOnMap();
        // The return-home button is off screen until the panel opens, and leaves again when the
        // panel is toggled shut.
        assertFalse(onScreen(button("btn_return_home")));
        press("btn_settings");
        assertTrue(onScreen(button("btn_return_home")));
        press("btn_settings");
        assertFalse(onScreen(button("btn_return_home")));

        press("btn_settings");
        press("btn_return_home");
        layer(StartScene.class);
    }

    @Test
    public void mapSoundAndMusicTogglesMuteAndStayOffAfterARestart() {
        startOnMap();
        press("btn_settings");
        press(mapToggle(0));
        press(mapToggle(1));
        // Turning both off clears both flags and sets both volumes to 0.
        assertFalse(GameConfig.g_bSFX);
        assertFalse(GameConfig.g_bMusic);
        assertEquals(0, SoundEngine.sharedEngine().getEffectsVolume(), 0);
        assertEquals(0, SoundEngine.sharedEngine().getSoundVolume(), 0);

        // Both flags are forced on before the restart, so only the saved settings can turn them
        // off again.
        GameConfig.g_bSFX = GameConfig.g_bMusic = true;
        start();
        assertFalse(GameConfig.g_bSFX);
        assertFalse(GameConfig.g_bMusic);
        assertEquals(0, SoundEngine.sharedEngine().getEffectsVolume(), 0);
        assertEquals(0, SoundEngine.sharedEngine().getSoundVolume(), 0);
        tap(button("btn_play"));
        // After the restart both toggles sit at index 1, their off state.
        assertEquals(1, mapToggle(0).getSelectedIndex());
        assertEquals(1, mapToggle(1).getSelectedIndex());

        press("btn_settings");
        press(mapToggle(0));
        // Toggling sound back on restores the effects volume to 1.
        assertTrue(GameConfig.g_bSFX);
        assertEquals(1, SoundEngine.sharedEngine().getEffectsVolume(), 0);
    }

    /** Plays level 1 and opens the in-game settings panel's Restart or Exit to map. */
    private GameScene openEndLayer(String image) {
        startOnMap();
        GameScene game = playLevel(1);
        press("btn_settings");
        press(image);
        // The warning layer is added over the game and tells of losing a life.
        assertTrue(has(game, GameEndLayer.class));
        assertTrue(shows("You will lose a life"));
        return game;
    }

    @Test
    public void restartCostsALifeAndRestartsTheLevel() {
        GameScene game = openEndLayer("btn_restarts");
        press("btn_restart_game");

        // Confirming costs one life, 5 to 4, and builds a new game scene whose grid is empty at
        // start.
        assertEquals(4, GameConfig.g_nLives);
        assertNotSame(game, layer(GameScene.class));
        assertEquals(null, dot(layer(GameScene.class), 0, 0));
    }

    @Test
    public void exitToMapCostsALifeAndShowsTheMap() {
        openEndLayer("btn_exit_map");
        press("btn_exit_game");

        assertEquals(4, GameConfig.g_nLives);
        // The map's life label shows the reduced count.
        assertEquals("4", ((CCLabel) field(layer(LevelScene.class), "labelLife")).getString());
    }

    @Test
    public void aTouchBesideTheLifeWarningClosesItAndPlayGoesOn() {
        GameScene game = openEndLayer("btn_restarts");
        // The tap lands 200 scaled units above the centre, outside the warning.
        tap(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(200)));

        assertFalse(has(game, GameEndLayer.class));
        // The same scene stays, a link still costs one move, and lives stay at 5.
        assertSame(game, layer(GameScene.class));
        link(pair(game, type -> true));
        assertTrue(shows("" + (GameConfig.g_nMoves - 1)));
        assertEquals(5, GameConfig.g_nLives);
    }

    @Test
    public void restartOpenedOverTheTargetsPopupThenATouchBesideItDropsTheBoardForPlay() {
        startOnMap();
        tap(levelButton(1));
        tap(button("btn_start_game"));
        GameScene game = layer(GameScene.class);
        press("btn_settings");
        // Restart is opened while the targets popup of a fresh start may still be up; one second
        // after the warning is dismissed, both layers are gone and the board accepts a link.
        press("btn_restarts");
        tap(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2 + GameSettings.getX(200)));
        advance(1);

        assertFalse(has(game, GameEndLayer.class));
        assertFalse(has(game, TargetLayer.class));
        link(pair(game, type -> true));
        assertTrue(shows("" + (GameConfig.g_nMoves - 1)));
    }
}
