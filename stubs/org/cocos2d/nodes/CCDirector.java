// Stand-in for the cocos2d-android engine class of this name: runs the scene stack on a frame
// clock of 1/60 s posted on the main looper. Each frame first makes a pending scene switch, then
// advances the running scene's actions and schedules, then draws its visible nodes with a GL10
// that does nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final long FRAME_MILLIS = 16;
    private static final CCDirector shared = new CCDirector();

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    private final List<CCScene> scenes = new ArrayList<>();
    private CCGLSurfaceView view;
    private Handler handler;
    private CCScene runningScene;
    private CCScene nextScene;
    // Whether the running scene is cleaned up when nextScene takes its place (replace and pop).
    private boolean cleanupRunningScene;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, FRAME_MILLIS);
            drawScene();
        }
    };

    public static CCDirector sharedDirector() {
        return shared;
    }

    /**
     * Makes view the game view and starts a fresh frame loop: the old loop stops and the old scene
     * stack and sounds are dropped, so a new activity starts clean.
     */
    public void attachInView(CCGLSurfaceView view) {
        if (handler != null) handler.removeCallbacks(frame);
        this.view = view;
        scenes.clear();
        runningScene = null;
        nextScene = null;
        SoundEngine.purgeSharedEngine();
        handler = new Handler(Looper.getMainLooper());
        lastFrameTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public Activity getActivity() {
        return (Activity) view.getContext();
    }

    /** The view's size, or the display's while the view is not laid out yet. */
    public CGSize getWinSize() {
        if (view.getWidth() > 0 && view.getHeight() > 0) return CGSize.make(view.getWidth(), view.getHeight());
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return CGSize.make(metrics.widthPixels, metrics.heightPixels);
    }

    /** A point of the view (y down) in game units (y up). */
    public CGPoint convertToGL(CGPoint point) {
        // Device orientation is ignored; the engine also rotates the point when the game runs in a
        // landscape orientation.
        return CGPoint.ccp(point.x, getWinSize().height - point.y);
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(CCScene scene) {
        pushScene(scene);
    }

    public void replaceScene(CCScene scene) {
        scenes.set(scenes.size() - 1, scene);
        nextScene = scene;
        cleanupRunningScene = true;
    }

    public void pushScene(CCScene scene) {
        scenes.add(scene);
        nextScene = scene;
        cleanupRunningScene = false;
    }

    public void popScene() {
        scenes.remove(scenes.size() - 1);
        // Popping the last scene throws here; the engine ends the director instead.
        nextScene = scenes.get(scenes.size() - 1);
        cleanupRunningScene = true;
    }

    private void drawScene() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        if (nextScene != null) setNextScene();
        CCNode scene = runningScene;
        if (scene == null) return;
        scene.tick(dt);
        scene.visit(gl);
    }

    private void setNextScene() {
        CCNode outgoing = runningScene;
        if (outgoing != null) {
            outgoing.onExit();
            if (cleanupRunningScene) outgoing.cleanup();
        }
        runningScene = nextScene;
        nextScene = null;
        runningScene.onEnter();
    }
}
