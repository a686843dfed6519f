package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Loads every level from assets/levels.txt through GameConfig.loadLevelInfo and checks that it
 * can be played: the board fits the screen, map and dots agree, and every target can be met.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

    @Test
    public void everyLevelLoadsAndIsPlayable() {
        // GameConfig is read after MainActivity's onCreate has run, as on a device.
        Robolectric.buildActivity(MainActivity.class).setup();

        // Levels 1 to LEVEL_COUNT - 1 are checked.
        for (int level = 1; level < GameConfig.LEVEL_COUNT; level++) {
            GameConfig.g_nLevel = level;
            GameConfig.loadLevelInfo();
            String at = "level " + level + ": ";
            int cols = GameConfig.g_nDotCols, rows = GameConfig.g_nDotRows;

            // The board fits 768x1024 at 85 units a cell, and there are moves to play.
            assertTrue(at + "size " + cols + "x" + rows, cols >= 2 && cols <= 8 && rows >= 1 && rows <= 9);
            assertTrue(at + "moves", GameConfig.g_nMoves > 0);

            // Map and dots agree: a dot exactly on the cells (map 2, or 3..5 under ice); no cell
            // (0) and ramp tiles (1, -1, -2, -3) hold DOT_NONE. The start board has a first move.
            int iceCells = 0, fires = 0;
            boolean firstMove = false;
            Set<DotType> onBoard = EnumSet.noneOf(DotType.class);
            for (int c = 0; c < cols; c++) {
                for (int r = 0; r < rows; r++) {
                    int map = GameConfig.g_aMap[c][r];
                    DotType dot = GameConfig.g_aDots[c][r];
                    boolean cell = map >= 2 && map <= 5;
                    assertTrue(at + "map code " + map, map >= -3 && map <= 5);
                    // A dot exactly where there is a cell, and DOT_NONE everywhere else.
                    assertEquals(at + "dot at " + c + "," + r, !cell, dot == DotType.DOT_NONE);
                    // Codes 3..5 are ice, so each counts as one cell the ice target can score.
                    if (map > 2) iceCells++;
                    if (dot == DotType.DOT_FIRE) fires++;
                    onBoard.add(dot);
                    boolean colour = dot.ordinal() > 0 && dot.ordinal() < DotType.DOT_ANCHOR.ordinal();
                    // A first move needs two neighbouring dots of one colour; checking right and
                    // up covers each pair once.
                    firstMove |= colour && ((c + 1 < cols && GameConfig.g_aDots[c + 1][r] == dot)
                            || (r + 1 < rows && GameConfig.g_aDots[c][r + 1] == dot));
                }
            }
            assertTrue(at + "no first move", firstMove);

            // Targets: 1 to 6, positive counts, each one obtainable on this board.
            Set<DotType> drops = EnumSet.noneOf(DotType.class);
            for (DotSprite dot : GameConfig.g_aAbleDots) drops.add(dot.dotIndex);
            // At least two kinds drop, so refills are never all one colour.
            assertTrue(at + "drops", drops.size() >= 2);
            int n = GameConfig.g_aAchievementDots.size();
            assertTrue(at + "targets " + n, n >= 1 && n <= 6);
            Set<DotType> targets = EnumSet.noneOf(DotType.class);
            for (DotSprite target : GameConfig.g_aAchievementDots) {
                DotType type = target.dotIndex;
                int count = target.getTag();
                targets.add(type);
                assertTrue(at + type + " count " + count, count > 0);
                if (type == DotType.DOT_ICE) {
                    // breakIce scores one when a cell's last layer goes
                    assertTrue(at + "ice " + count + " > cells " + iceCells, count <= iceCells);
                } else if (type == DotType.DOT_FIRE && !drops.contains(type)) {
                    // Fire that never drops can only be scored from the fires on the start board.
                    assertTrue(at + "fire " + count + " > fires " + fires, count <= fires);
                } else {
                    // Any other target must drop or be on the start board.
                    assertTrue(at + type + " never on the board", drops.contains(type) || onBoard.contains(type));
                }
            }

            // Each band brings its feature: anchors at sea, ice, then fire.
            if (level > GameConfig.LEVEL_HOME && level <= GameConfig.LEVEL_SEA)
                assertTrue(at + "anchors", targets.contains(DotType.DOT_ANCHOR) && drops.contains(DotType.DOT_ANCHOR));
            // Levels after LEVEL_SEA, up to LEVEL_ICE, need an ice target.
            if (level > GameConfig.LEVEL_SEA && level <= GameConfig.LEVEL_ICE)
                assertTrue(at + "ice", targets.contains(DotType.DOT_ICE));
            // Every level after LEVEL_ICE needs a fire target and fire on its start board.
            if (level > GameConfig.LEVEL_ICE)
                assertTrue(at + "fire", targets.contains(DotType.DOT_FIRE) && fires > 0);
        }
    }
}
