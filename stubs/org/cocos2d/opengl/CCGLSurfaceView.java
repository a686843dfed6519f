// Stand-in for the cocos2d-android engine class of this name: the game view, a plain View (no GL
// thread). Its touches go first to the enabled menus of the running scene, front-most first; a
// menu that takes the first touch of a gesture gets the whole gesture. A gesture that no menu
// takes goes to every touch-enabled layer of the running scene. Only visible nodes under visible
// parents take touches.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends View {
    private CCMenu touchedMenu;

    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        if (scene == null) return true;
        List<CCNode> nodes = new ArrayList<>();
        collectVisible(scene, nodes);
        Collections.reverse(nodes);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedMenu = null;
            for (CCNode node : nodes) {
                // Menus are tried front to back; the engine orders them by touch handler priority.
                if (node instanceof CCMenu && ((CCMenu) node).isTouchEnabled() && ((CCMenu) node).ccTouchBegan(event)) {
                    touchedMenu = (CCMenu) node;
                    return true;
                }
            }
        }
        if (touchedMenu != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                touchedMenu.ccTouchMoved(event);
            } else if (action == MotionEvent.ACTION_UP) {
                touchedMenu.ccTouchEnded(event);
                touchedMenu = null;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                touchedMenu.ccTouchCancelled(event);
                touchedMenu = null;
            }
            return true;
        }
        for (CCNode node : nodes) {
            // Invisible layers get no touches here; the engine delivers to every running
            // touch-enabled layer.
            if (!(node instanceof CCLayer) || node instanceof CCMenu || !((CCLayer) node).isTouchEnabled()) continue;
            CCLayer layer = (CCLayer) node;
            if (action == MotionEvent.ACTION_DOWN) {
                layer.ccTouchesBegan(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                layer.ccTouchesMoved(event);
            } else if (action == MotionEvent.ACTION_UP) {
                layer.ccTouchesEnded(event);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                layer.ccTouchesCancelled(event);
            }
        }
        return true;
    }

    // The visible nodes of the tree, back to front.
    private static void collectVisible(CCNode node, List<CCNode> out) {
        if (!node.getVisible()) return;
        out.add(node);
        for (CCNode child : node.getChildren()) collectVisible(child, out);
    }
}
