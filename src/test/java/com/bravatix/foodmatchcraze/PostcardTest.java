/*
 * Covers postcards: the map panel that slides up and back on its button, and the first postcard,
 * which is awarded for winning level 10, announced in a popup with its own share button, and then
 * shown in the panel. Level 10 is won by a greedy player. Each turn it walks every same-colour
 * path depth-first from every linkable dot and links the best one found, as ranked by worth.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.popups.NewPostCardLayer;
import com.bravatix.foodmatchcraze.popups.OutOfMovesLayer;
import com.bravatix.foodmatchcraze.scenes.GameEndScene;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class PostcardTest extends GameTestCase {
    @Test
    public void thePostcardsButtonSlidesThePanelUpAndBack() {
        startOnMap();
        LevelScene map = layer(LevelScene.class);
        CCSprite panel = sprite(map, "post_cards_panel");
        // The panel starts at world y 0 before it is opened.
        assertEquals(0, world(panel).y, 0.5f);

        tap(button("btn_post_cards"));
        // 0.6 s lets the slide finish, with the panel raised by 640 scaled units.
        advance(0.6);
        assertEquals(GameSettings.getX(640), world(panel).y, 0.5f);

        tap(button("btn_post_cards"));
        advance(0.6);
        assertEquals(0, world(panel).y, 0.5f);
    }

    @Test
    public void winningLevel10AwardsTheFirstPostcardWhichThePanelThenShows() {
        // Rating levels 1 to 9 unlocks level 10.
        for (int level = 1; level <= 9; level++) savedGame().putInt("RATING" + level, 1).commit();
        startOnMap();
        // There is no postcard sprite on the map before the win.
        assertNull(sprite(layer(LevelScene.class), "achievements_0"));
        winByLongLines(playLevel(10));
        layer(GameEndScene.class);
        String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        tap(button("btn_share"));
        assertTrue(sharedText().endsWith(storePage));

        tap(button("btn_next"));
        // 1.1 s lets the map and its new-postcard popup appear.
        advance(1.1);
        LevelScene map = layer(LevelScene.class);
        assertTrue(has(map, NewPostCardLayer.class));
        assertTrue(shows("New Postcard - Ocean Journey"));
        tap(button("btn_shared"));
        assertTrue(sharedText().endsWith(storePage));

        // A tap at the left edge, beside the popup, closes it.
        tap(CGPoint.ccp(2, GameSettings.G_SHEIGHT / 2));
        assertFalse(has(map, NewPostCardLayer.class));
        tap(button("btn_post_cards"));
        advance(0.6);
        // The award shows as achievements_0 inside the panel.
        assertNotNull(sprite(sprite(map, "post_cards_panel"), "achievements_0"));
    }

    /**
     * Level 10 wants 80 dots in 35 moves, more than pairs clear. Each turn draws the best line:
     * one of a colour still wanted before any other, a loop (which clears its whole colour)
     * before a plain line, then the longest. Out of moves, it claims a free move, as players do.
     */
    private void winByLongLines(GameScene game) {
        // A visible target label marks a colour that is still wanted; worth reads these labels.
        CCLabel[] targets = field(game, "m_labelAchievement");
        // At most 100 turns, stopping as soon as the game scene is no longer in the running scene.
        for (int turn = 0; turn < 100 && has(scene(), GameScene.class); turn++) {
            if (has(game, OutOfMovesLayer.class)) {
                tap(button("btn_move"));
                advance(0.1);
            }
            List<DotSprite> best = new ArrayList<>();
            for (int col = 0; col < GameConfig.g_nDotCols; col++) {
                for (int row = 0; row < GameConfig.g_nDotRows; row++) {
                    // Each linkable dot seeds a search with a fresh one-dot line, and best carries
                    // the top line across all seeds.
                    if (linkable(game, col, row)) longest(game, targets, new ArrayList<>(List.of(dot(game, col, row))), best);
                }
            }
            link(best.toArray(new DotSprite[0]));
        }
        // 8 s lets the win finish and the end scene appear.
        advance(8);
    }

    /**
     * Weights a wanted colour at 1000 over a loop at 100 over length; for example, a 5-entry loop
     * of a wanted colour scores 1105, while a 9-dot plain line of another colour scores 9. A line
     * of fewer than 2 dots scores 0, so it never replaces best.
     */
    private static int worth(CCLabel[] targets, List<DotSprite> line) {
        if (line.size() < 2) return 0;
        boolean wanted = IntStream.range(0, GameConfig.g_aAchievementDots.size()).anyMatch(
                i -> targets[i].getVisible() && GameConfig.g_aAchievementDots.get(i).dotIndex == line.get(0).dotIndex);
        // A loop repeats its first dot at the end, so it has at least 5 entries: four dots plus
        // the closing one.
        boolean loop = line.size() > 4 && line.get(0) == line.get(line.size() - 1);
        return (wanted ? 1000 : 0) + (loop ? 100 : 0) + line.size();
    }

    private static void longest(GameScene game, CCLabel[] targets, List<DotSprite> line, List<DotSprite> best) {
        // The comparison is strictly greater, so among equal lines the first one found is kept.
        if (worth(targets, line) > worth(targets, best)) {
            best.clear();
            best.addAll(line);
        }
        DotSprite last = line.get(line.size() - 1);
        // Stops at 10 entries, or once the line has closed on itself, so a loop is never extended.
        if (line.size() >= 10 || line.size() > 1 && last == line.get(0)) return;
        for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int col = last.dotCol + step[0], row = last.dotRow + step[1];
            if (col < 0 || row < 0 || col >= GameConfig.g_nDotCols || row >= GameConfig.g_nDotRows || !linkable(game, col, row)) continue;
            DotSprite next = dot(game, col, row);
            // Returning to the first dot is allowed only after 4 dots, which makes a 2x2 square
            // the smallest loop.
            boolean closes = next == line.get(0) && line.size() >= 4;
            // Skips a different colour, and any dot already in the line unless it closes the loop.
            if (next.dotIndex != last.dotIndex || line.contains(next) && !closes) continue;
            // Adds the dot, recurses, then removes it again, so one list serves every branch.
            line.add(next);
            longest(game, targets, line, best);
            line.remove(line.size() - 1);
        }
    }
}
