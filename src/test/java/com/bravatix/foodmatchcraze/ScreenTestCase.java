package com.bravatix.foodmatchcraze;

import android.content.Context;

import com.bravatix.foodmatchcraze.popups.OutOfMovesLayer;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;

import java.util.stream.IntStream;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** What the lives, postcard and end-screen tests read off the screen, and the life clock they turn back. */
public abstract class ScreenTestCase extends GameTestCase {
    /**
     * Opens level 2 (level 1 rated) and links pairs that serve no unmet target while there are
     * any, until the moves run out. (Level 1 has no such pairs at its start: a player who avoids
     * its target there often wins it anyway.)
     */
    protected GameScene runOutOfMovesOnLevel2() {
        savedGame().putInt("RATING1", 1).commit();
        startOnMap();
        GameScene game = playLevel(2);
        CCLabel[] targets = field(game, "m_labelAchievement");
        for (int turn = 0; turn < 100 && !has(game, OutOfMovesLayer.class); turn++) {
            link(pair(game, type -> IntStream.range(0, GameConfig.g_aAchievementDots.size()).noneMatch(
                    i -> targets[i].getVisible() && GameConfig.g_aAchievementDots.get(i).dotIndex == type)));
        }
        return game;
    }

    /** Puts the life clock's mark ("LastTime", wall-clock seconds) that many seconds in the past. */
    protected void lifeClockStartedAgo(long seconds) {
        MainActivity.me.getPreferences(Context.MODE_PRIVATE).edit()
                .putLong("LastTime", GameConfig.curTime() - seconds).commit();
    }

    protected static long lifeClock() {
        return MainActivity.me.getPreferences(Context.MODE_PRIVATE).getLong("LastTime", 0);
    }

    /** How full the red life bar of this screen (map or fail screen) is drawn, in percent. */
    protected static float lifeBar(CCNode screen) {
        return GameTestCase.<CCProgressTimer>field(screen, "progressLife").getPercentage();
    }

    /** The first visible sprite under node that shows this image (name without ".png"), or null. */
    protected static CCSprite sprite(CCNode node, String image) {
        if (!node.getVisible()) return null;
        if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null
                && (image + ".png").equals(((CCSprite) node).getTexture().getName())) return (CCSprite) node;
        for (CCNode child : node.getChildren()) {
            CCSprite found = sprite(child, image);
            if (found != null) return found;
        }
        return null;
    }
}
