package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import java.util.Collections;
import java.util.List;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;

/** The board's special cells and dots, on the levels whose starting boards set them up. */
public class BoardRulesTest extends GameTestCase {
    /**
     * Rating every earlier level opens this one on the map.
     */
    private GameScene open(int level) {
        SharedPreferences.Editor saved = savedGame();
        for (int i = 1; i < level; i++) saved.putInt("RATING" + i, 1);
        saved.commit();
        startOnMap();
        return playLevel(level);
    }

    private static int count(GameScene game, DotType type) {
        int count = 0;
        for (int col = 0; col < GameConfig.g_nDotCols; col++) {
            for (int row = 0; row < GameConfig.g_nDotRows; row++) {
                if (dot(game, col, row).dotIndex == type) count++;
            }
        }
        return count;
    }

    @Test
    public void iceBreaksOneLayerForEachClearOnItAndCountsWhenGone() {
        GameScene game = open(42);
        MapSprite[][] map = field(game, "m_aMap");

        // Two blue dots on two-layer ice, with two yellow dots above them.
        link(dot(game, 4, 3), dot(game, 5, 3));
        // Cells are code 2 and ice is 3..5, so one clear takes a two-layer cell from 4 to 3. The
        // target counts only when a cell reaches 2.
        assertEquals(3, map[4][3].mapIndex);
        assertTrue(shows("0 / 8"));

        // The yellow pair has fallen onto the same cells; clearing it breaks the last layer of
        // both, 2 of the 8.
        link(dot(game, 4, 3), dot(game, 5, 3));
        assertEquals(2, map[4][3].mapIndex);
        assertEquals(2, map[5][3].mapIndex);
        assertTrue(shows("2 / 8"));
    }

    @Test
    public void anAnchorThatReachesTheBottomRowIsCleared() {
        GameScene game = open(13);
        DotSprite anchor = dot(game, 0, GameConfig.g_nDotRows - 1);
        assertEquals(DotType.DOT_ANCHOR, anchor.dotIndex);

        // Clear the five dots under the anchor: the blue pair, the yellow three, the red pair.
        link(dot(game, 0, 5), dot(game, 1, 5));
        link(dot(game, 0, 2), dot(game, 0, 3), dot(game, 0, 4));
        // Five clears below drop the anchor five rows, from row g_nDotRows - 1 to row 2, so level
        // 13 has 8 rows.
        assertEquals(anchor, dot(game, 0, 2));
        List<Integer> played = SoundEngine.sharedEngine().getPlayedEffects();
        // Only the sounds played from here on are counted.
        int before = played.size();
        link(dot(game, 0, 0), dot(game, 0, 1));

        assertTrue(shows("1 / 3"));
        assertNull(anchor.getParent());
        // One sound a cleared dot: the red pair's two, the anchor's splash.
        List<Integer> sounds = played.subList(before, played.size());
        assertEquals(1, Collections.frequency(sounds, R.raw.anchor_splash));
        assertEquals(2, Collections.frequency(sounds, R.raw.bomb_beanstalk));
        // The anchor target's icon pulses, and keeps its one anchor once the pulse is gone.
        DotSprite[] targets = field(game, "m_dotAchievement");
        // Exactly one anchor sprite, so the pulse leaves no copy behind.
        assertEquals(1, targets[0].getChildren().stream().filter(child -> sprite(child, "anchor") != null).count());
    }

    @Test
    public void fireIsPutOutByAClearNextToItAndSpreadsEachTurn() {
        GameScene game = open(61);
        assertEquals(3, count(game, DotType.DOT_FIRE));

        // The green pair on the bottom row touches the fire above it.
        link(dot(game, 4, 0), dot(game, 5, 0));

        assertTrue(shows("1 / 3"));
        // Still three: the clear put one fire out (1 / 3) and the turn's spread added one.
        assertEquals(3, count(game, DotType.DOT_FIRE));
    }
}
