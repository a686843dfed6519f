package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.commons.DotSprite;
import com.bravatix.foodmatchcraze.commons.DotSprite.DotType;
import com.bravatix.foodmatchcraze.commons.MapSprite;
import com.bravatix.foodmatchcraze.popups.OutOfMovesLayer;
import com.bravatix.foodmatchcraze.scenes.GameScene;
import com.bravatix.foodmatchcraze.scenes.LevelScene;
import com.bravatix.foodmatchcraze.utils.GameConfig;
import com.bravatix.foodmatchcraze.utils.GameSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game the way a player does (Robolectric builds MainActivity) and plays it with
 * touches on the game view, with the main looper's clock driving the engine's frames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected MainActivity activity;

    /** A new process starts with the game's static state at its initial values. */
    @Before
    public void freshProcess() {
        // Static fields keep their values between tests in one JVM, so each test resets them the
        // way a new process starts.
        GameConfig.g_nLevel = 0;
        GameConfig.g_nScore = 0;
        GameConfig.g_bADS = true;
        GameConfig.g_bIsPassLevel = false;
        GameConfig.g_bPurchasedMoves = false;
        GameConfig.g_bPurchasedBomb = false;
    }

    /** The saved preferences that MainActivity reads, as a previous run would have left them. */
    protected SharedPreferences.Editor savedGame() {
        // Activity.getPreferences names its file after the activity's class, so this is the file
        // MainActivity reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit();
    }

    protected MainActivity start() {
        // setup runs onCreate, onStart and onResume, as on a device.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first frames run so the title's buttons exist.
        advance(0.05);
        return activity;
    }

    /** Starts with the tutorial seen and level 1 rated, then opens the map. */
    protected void startOnMap() {
        savedGame().putBoolean("islunched", true).commit();
        start();
        tap(button("btn_play"));
    }

    /** The text of the share that the last tap opened through the system chooser. */
    protected String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    protected void advance(double seconds) {
        // Robolectric's main looper is paused. idleFor moves its clock forward and runs every task
        // due in that time, including the engine's frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected CCNode scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    @SuppressWarnings("unchecked")
    protected <T extends CCNode> T layer(Class<T> type) {
        for (CCNode child : scene().getChildren()) {
            // Only direct children of the running scene are searched, and the first match wins.
            if (type.isInstance(child)) return (T) child;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the running scene");
    }

    /** The position of a node's anchor in the game's world (y up). */
    protected CGPoint world(CCNode node) {
        // The position is in the parent's space, so it is converted from there.
        return node.getParent().convertToWorldSpace(node.getPosition().x, node.getPosition().y);
    }

    protected void touch(int action, CGPoint at) {
        float height = CCDirector.sharedDirector().getWinSize().height;
        long now = SystemClock.uptimeMillis();
        // The game's y counts up from the bottom and MotionEvent's y down from the top. Example:
        // with a window 1024 high, game y 100 is view y 924.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.x, height - at.y, 0);
        activity.mGLSurfaceView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at the first point, through the others, and up at the last. */
    protected void drag(CGPoint... points) {
        touch(MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) touch(MotionEvent.ACTION_MOVE, points[i]);
        touch(MotionEvent.ACTION_UP, points[points.length - 1]);
        // Lets a frame handle the touches just sent.
        advance(0.05);
    }

    protected void tap(CCNode node) {
        drag(world(node));
    }

    protected void tap(CGPoint at) {
        drag(at);
    }

    /** The visible button of the running scene that shows this image (name without ".png"). */
    protected CCMenuItem button(String image) {
        // Visible ones only, so buttons of hidden popups that use the same image do not match.
        CCNode item = find(scene(), true, node -> node instanceof CCMenuItemImage
                && shows(((CCMenuItemImage) node).getNormalImage(), image));
        if (item == null) throw new AssertionError("no button " + image);
        return (CCMenuItem) item;
    }

    /** Whether a label with this text is on the running scene. */
    protected boolean shows(String text) {
        // Labels are matched whether visible or not.
        return find(scene(), false, node -> node instanceof CCLabel && text.equals(((CCLabel) node).getString())) != null;
    }

    /** The first visible sprite under node that shows this image (name without ".png"), or null. */
    protected static CCSprite sprite(CCNode node, String image) {
        return (CCSprite) find(node, true, child -> shows(child, image));
    }

    private static boolean shows(CCNode node, String image) {
        return node instanceof CCSprite && ((CCSprite) node).getTexture() != null
                && (image + ".png").equals(((CCSprite) node).getTexture().getName());
    }

    /** The first node, depth first from node down, that matches (among visible ones only, if asked). */
    private static CCNode find(CCNode node, boolean visibleOnly, Predicate<CCNode> match) {
        // A hidden node hides its whole subtree, so its children are not searched.
        if (visibleOnly && !node.getVisible()) return null;
        if (match.test(node)) return node;
        for (CCNode child : node.getChildren()) {
            CCNode found = find(child, visibleOnly, match);
            if (found != null) return found;
        }
        return null;
    }

    /** A field of the game's own code that the player sees on screen but no getter gives. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            // The fields read are private. A wrong name fails the test with an AssertionError.
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the map and a level, played as a player plays them ----

    protected CCMenuItem levelButton(int level) {
        List<CCMenuItem> buttons = field(layer(LevelScene.class), "m_aButtons");
        // The list is zero-based: level 1 is at index 0.
        return buttons.get(level - 1);
    }

    /** Taps the level on the map, then Start on its popup, then drops the board. */
    protected GameScene playLevel(int level) {
        tap(levelButton(level));
        tap(button("btn_start_game"));
        GameScene game = layer(GameScene.class);
        // The board drops after a tap anywhere; advance(1) lets the drop play out.
        tap(CGPoint.ccp(GameSettings.G_SWIDTH / 2, GameSettings.G_SHEIGHT / 2));
        advance(1);
        return game;
    }

    protected static DotSprite dot(GameScene game, int col, int row) {
        DotSprite[][] dots = field(game, "m_aDots");
        return dots[col][row];
    }

    /** Whether a finger can start a line on this cell: a colour dot on a playable cell. */
    protected static boolean linkable(GameScene game, int col, int row) {
        MapSprite[][] map = field(game, "m_aMap");
        DotType type = dot(game, col, row).dotIndex;
        // Map codes above 1 are cells (2, or 3..5 under ice). The colours are the types strictly
        // between DOT_NONE and DOT_ANCHOR, so this depends on the enum's order.
        return map[col][row].mapIndex > 1 && type.ordinal() > DotType.DOT_NONE.ordinal()
                && type.ordinal() < DotType.DOT_ANCHOR.ordinal();
    }

    /** The first target colour still to collect, or DOT_NONE once every target is met. */
    protected static DotType remainingTarget(GameScene game) {
        CCLabel[] labels = field(game, "m_labelAchievement");
        for (int i = 0; i < GameConfig.g_aAchievementDots.size(); i++) {
            // A met target's label is hidden; targets are checked in g_aAchievementDots order.
            if (labels[i].getVisible()) return GameConfig.g_aAchievementDots.get(i).dotIndex;
        }
        return DotType.DOT_NONE;
    }

    /** Two neighbouring dots of one colour: a pair that wanted accepts when there is one. */
    protected static DotSprite[] pair(GameScene game, Predicate<DotType> wanted) {
        DotSprite[] any = null;
        for (int col = 0; col < GameConfig.g_nDotCols; col++) {
            for (int row = 0; row < GameConfig.g_nDotRows; row++) {
                if (!linkable(game, col, row)) continue;
                DotSprite first = dot(game, col, row);
                // Only the right and upper neighbours are tried: each pair is found once, from its
                // lower or left dot.
                for (int[] next : new int[][] {{col + 1, row}, {col, row + 1}}) {
                    if (next[0] >= GameConfig.g_nDotCols || next[1] >= GameConfig.g_nDotRows
                            || !linkable(game, next[0], next[1])) continue;
                    DotSprite second = dot(game, next[0], next[1]);
                    if (second.dotIndex != first.dotIndex) continue;
                    if (wanted.test(first.dotIndex)) return new DotSprite[] {first, second};
                    if (any == null) any = new DotSprite[] {first, second};
                }
            }
        }
        // The first pair found when none is wanted, and null when the board has no pair at all.
        return any;
    }

    /** One turn: a drag through the given dots, then the time the board takes to settle. */
    protected void link(DotSprite... dots) {
        CGPoint[] points = new CGPoint[dots.length];
        for (int i = 0; i < dots.length; i++) points[i] = world(dots[i]);
        drag(points);
        // Two seconds cover the clearing, the fall and the refill.
        advance(2);
    }

    protected static boolean has(CCNode parent, Class<?> type) {
        return parent.getChildren().stream().anyMatch(type::isInstance);
    }

    /** Links pairs of the targets' colours until every target is met and the level is won. */
    protected void winLevel(GameScene game) {
        // The 100-turn cap ends the loop on a board whose targets are never met; the test then
        // fails on what follows.
        for (int turn = 0; turn < 100 && remainingTarget(game) != DotType.DOT_NONE; turn++) {
            link(pair(game, type -> type == remainingTarget(game)));
        }
        // Time for the win sequence and the end screen to appear.
        advance(8);
    }

    /** Links pairs that serve no unmet target while there are any, until the moves run out. */
    protected void runOutOfMoves(GameScene game) {
        for (int turn = 0; turn < 100 && !has(game, OutOfMovesLayer.class); turn++) {
            // Prefers colours no unmet target needs; when only those are left, pair returns any
            // pair.
            link(pair(game, type -> GameConfig.g_aAchievementDots.stream()
                    .noneMatch(target -> target.dotIndex == type && !met(game, target))));
        }
    }

    private static boolean met(GameScene game, DotSprite target) {
        CCLabel[] labels = field(game, "m_labelAchievement");
        // The target comes from the same list, so indexOf finds it.
        return !labels[GameConfig.g_aAchievementDots.indexOf(target)].getVisible();
    }

    /**
     * Opens level 2 (level 1 rated, targets blue and yellow) and runs out of its moves. Level 1
     * would not do: its board starts with pairs of its target's colour only, so it is often won.
     */
    protected GameScene outOfMovesOnLevel2() {
        // Rating level 1 opens level 2 on the map.
        savedGame().putInt("RATING1", 1).commit();
        startOnMap();
        GameScene game = playLevel(2);
        runOutOfMoves(game);
        return game;
    }

    /** Presses a button that is on the screen, then lets its slide or scene change play out. */
    protected void press(String image) {
        press(button(image));
    }

    protected void press(CCNode item) {
        assertTrue("off screen", onScreen(item));
        tap(item);
        advance(0.6);
    }

    protected boolean onScreen(CCNode item) {
        CGPoint at = world(item);
        // The screen's edges themselves count as off screen.
        return at.x > 0 && at.x < GameSettings.G_SWIDTH && at.y > 0 && at.y < GameSettings.G_SHEIGHT;
    }

    // ---- the life clock, which runs on the wall clock ----

    /** Puts the life clock's mark ("LastTime", wall-clock seconds) that many seconds in the past. */
    protected void lifeClockStartedAgo(long seconds) {
        // LastTime is in curTime's wall-clock seconds, so subtracting seconds moves the mark into
        // the past.
        MainActivity.me.getPreferences(Context.MODE_PRIVATE).edit()
                .putLong("LastTime", GameConfig.curTime() - seconds).commit();
    }

    protected static long lifeClock() {
        // 0 when no mark is saved.
        return MainActivity.me.getPreferences(Context.MODE_PRIVATE).getLong("LastTime", 0);
    }

    /** How full the red life bar of this screen (map or fail screen) is drawn, in percent. */
    protected static float lifeBar(CCNode screen) {
        return GameTestCase.<CCProgressTimer>field(screen, "progressLife").getPercentage();
    }
}
