package com.bravatix.foodmatchcraze;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bravatix.foodmatchcraze.utils.GameConfig;

import java.lang.reflect.Field;
import java.time.Duration;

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
        GameConfig.g_nLevel = 0;
        GameConfig.g_nScore = 0;
        GameConfig.g_bADS = true;
        GameConfig.g_bIsPassLevel = false;
        GameConfig.g_bPurchasedMoves = false;
        GameConfig.g_bPurchasedBomb = false;
    }

    /** The saved preferences that MainActivity reads, as a previous run would have left them. */
    protected SharedPreferences.Editor savedGame() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit();
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(0.05);
        return activity;
    }

    /** Starts with the tutorial seen and level 1 rated, then opens the map. */
    protected void startOnMap() {
        savedGame().putBoolean("islunched", true).commit();
        start();
        tap(button("btn_play"));
    }

    protected void advance(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected CCNode scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    @SuppressWarnings("unchecked")
    protected <T extends CCNode> T layer(Class<T> type) {
        for (CCNode child : scene().getChildren()) {
            if (type.isInstance(child)) return (T) child;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the running scene");
    }

    /** The position of a node's anchor in the game's world (y up). */
    protected CGPoint world(CCNode node) {
        return node.getParent().convertToWorldSpace(node.getPosition().x, node.getPosition().y);
    }

    protected void touch(int action, CGPoint at) {
        float height = CCDirector.sharedDirector().getWinSize().height;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.x, height - at.y, 0);
        activity.mGLSurfaceView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at the first point, through the others, and up at the last. */
    protected void drag(CGPoint... points) {
        touch(MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) touch(MotionEvent.ACTION_MOVE, points[i]);
        touch(MotionEvent.ACTION_UP, points[points.length - 1]);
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
        CCMenuItem item = findButton(scene(), image + ".png");
        if (item == null) throw new AssertionError("no button " + image);
        return item;
    }

    private CCMenuItem findButton(CCNode node, String image) {
        if (!node.getVisible()) return null;
        if (node instanceof CCMenuItemImage
                && image.equals(((CCSprite) ((CCMenuItemImage) node).getNormalImage()).getTexture().getName())) {
            return (CCMenuItem) node;
        }
        for (CCNode child : node.getChildren()) {
            CCMenuItem found = findButton(child, image);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a label with this text is on the running scene. */
    protected boolean shows(String text) {
        return findLabel(scene(), text) != null;
    }

    private CCLabel findLabel(CCNode node, String text) {
        if (node instanceof CCLabel && text.equals(((CCLabel) node).getString())) return (CCLabel) node;
        for (CCNode child : node.getChildren()) {
            CCLabel found = findLabel(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** A field of the game's own code that the player sees on screen but no getter gives. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
