// Stand-in for the cocos2d-android engine class of this name: a screen-sized node whose position
// is its bottom-left corner. A touch-enabled layer of the running scene gets every touch that no
// menu takes (see CCGLSurfaceView).
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCLayer extends CCNode {
    private boolean touchEnabled;

    public CCLayer() {
        relativeAnchorPoint = false;
        setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        setContentSize(CCDirector.sharedDirector().getWinSize());
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
}
