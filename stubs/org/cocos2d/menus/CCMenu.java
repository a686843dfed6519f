// Stand-in for the cocos2d-android engine class of this name: a layer holding menu items, centred
// on the screen until placed elsewhere. The game view offers it each touch first (see
// CCGLSurfaceView): it takes a touch that lands on an enabled, visible item and activates that item
// when the finger is lifted on it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem;

    private CCMenu(CCMenuItem[] items) {
        setIsTouchEnabled(true);
        CGSize winSize = CCDirector.sharedDirector().getWinSize();
        setPosition(winSize.width / 2, winSize.height / 2);
        for (CCMenuItem item : items) addChild(item);
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    public boolean ccTouchBegan(MotionEvent event) {
        selectedItem = itemAt(event);
        if (selectedItem == null) return false;
        selectedItem.selected();
        return true;
    }

    public void ccTouchMoved(MotionEvent event) {
        // cocos2d moves the selection to the item now under the finger; this keeps the first one.
        if (itemAt(event) == selectedItem) {
            selectedItem.selected();
        } else {
            selectedItem.unselected();
        }
    }

    public void ccTouchEnded(MotionEvent event) {
        CCMenuItem item = selectedItem;
        selectedItem = null;
        item.unselected();
        if (itemAt(event) == item) item.activate();
    }

    public void ccTouchCancelled(MotionEvent event) {
        selectedItem.unselected();
        selectedItem = null;
    }

    // The front-most enabled, visible item under the finger, or null.
    private CCMenuItem itemAt(MotionEvent event) {
        CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        CGPoint point = convertToNodeSpace(touch.x, touch.y);
        List<CCNode> children = getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            CCNode child = children.get(i);
            if (child instanceof CCMenuItem && child.getVisible() && ((CCMenuItem) child).isEnabled()
                    && child.getBoundingBox().contains(point.x, point.y)) {
                return (CCMenuItem) child;
            }
        }
        return null;
    }
}
