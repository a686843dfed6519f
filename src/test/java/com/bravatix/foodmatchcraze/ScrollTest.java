package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.bravatix.foodmatchcraze.utils.GameSettings;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class ScrollTest extends GameTestCase {
    @Test
    public void aDragMovesTheMapWithinItsEndsAndLevelTapsStillReachTheirLevel() {
        startOnMap();
        // Level buttons sit in a menu inside the scrolling map node, two parents up.
        CCNode map = levelButton(1).getParent().getParent();
        // The map runs from y = 0 down to the screen height less its 4096-unit height, a negative
        // y.
        float bottom = 0, top = GameSettings.G_SHEIGHT - GameSettings.getX(4096);
        assertEquals(bottom, map.getPosition().y, 0.01f);

        // Down the left edge, away from the level buttons: the map follows the finger.
        float before = world(levelButton(1)).y;
        drag(CGPoint.ccp(2, 400), CGPoint.ccp(2, 300), CGPoint.ccp(2, 250));
        // A 150-unit drag down moves the map by the same 150.
        assertEquals(-150, map.getPosition().y, 0.01f);
        assertEquals(before - 150, world(levelButton(1)).y, 0.01f);

        // Pulled past the bottom end it springs back at release.
        drag(CGPoint.ccp(2, 10), CGPoint.ccp(2, 400));
        advance(0.5);
        assertEquals(bottom, map.getPosition().y, 0.01f);

        // Dragged on and on toward the top it stops at the map's top end.
        for (int i = 0; i < 5; i++) drag(CGPoint.ccp(2, 400), CGPoint.ccp(2, 10));
        advance(0.5);
        assertEquals(top, map.getPosition().y, 0.01f);

        // Drags back toward the bottom end until level 1 is on screen for the tap.
        drag(CGPoint.ccp(2, 10), CGPoint.ccp(2, 10 + GameSettings.G_SHEIGHT - GameSettings.getX(1024) * 3.5f + 100));
        tap(levelButton(1));
        assertTrue(shows("Level 1"));
    }

    @Test
    public void theMapOpensWithACurrentLevelHighUpOnScreen() {
        SharedPreferences.Editor saved = savedGame();
        // Rating levels 1 to 79 makes level 80 the current one.
        for (int level = 1; level < 80; level++) saved.putInt("RATING" + level, 1);
        saved.commit();
        startOnMap();
        assertTrue(onScreen(levelButton(80)));
        assertTrue(onScreen(sprite(scene(), "map_point")));
    }
}
