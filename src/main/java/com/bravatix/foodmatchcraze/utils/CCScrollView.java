package com.bravatix.foodmatchcraze.utils;

import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Shows its container through a view of the given size and moves it with a drag along the scroll
 * direction (1 horizontal, 2 vertical, 3 both), kept within the container's content size. With
 * bounces the container may be pulled past an edge while dragging and springs back at release.
 */
public class CCScrollView extends CCLayer {
    /**
     * The directions are bits; direction holds 3 when both are set.
     */
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;

    public boolean bounces;
    public int direction = DIRECTION_HORIZONTAL | DIRECTION_VERTICAL;
    public CCScrollViewDelegate delegate;

    private final CGSize viewSize;
    private final CCNode container;
    /**
     * Null while no drag is in progress. Only a touch that begins inside the view sets it.
     */
    private CGPoint touchPoint;

    public CCScrollView(CGSize size, CCNode container) {
        viewSize = size;
        this.container = container;
        setContentSize(size);
        addChild(container);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        CGPoint point = touchLocation(event);
        // The view's lower-left corner in world coordinates, with y up like the touch point.
        CGPoint origin = convertToWorldSpace(0, 0);
        // Only a touch that starts inside the view drags the container.
        boolean inside = point.x >= origin.x && point.x <= origin.x + viewSize.width
                && point.y >= origin.y && point.y <= origin.y + viewSize.height;
        // A touch that begins outside clears any earlier point, so its moves do not drag.
        touchPoint = inside ? point : null;
        return inside;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (touchPoint == null) return false;
        CGPoint point = touchLocation(event);
        CGPoint pos = container.getPosition();
        float x = pos.x, y = pos.y;
        if ((direction & DIRECTION_HORIZONTAL) != 0) x += point.x - touchPoint.x;
        if ((direction & DIRECTION_VERTICAL) != 0) y += point.y - touchPoint.y;
        // Each move adds only the distance since the previous event.
        touchPoint = point;
        // With bounces the container may pass an edge here; ccTouchesEnded brings it back.
        if (!bounces) {
            x = clampX(x);
            y = clampY(y);
        }
        container.setPosition(x, y);
        scrollViewDidScroll();
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (touchPoint == null) return false;
        touchPoint = null;
        CGPoint pos = container.getPosition();
        CGPoint inside = CGPoint.ccp(clampX(pos.x), clampY(pos.y));
        // Without bounces the position is already inside, so no action runs. Otherwise the
        // container slides back in 0.2 s and the delegate hears about it once more.
        if (inside.x != pos.x || inside.y != pos.y) {
            container.runAction(CCSequence.actions(CCMoveTo.action(0.2f, inside),
                    CCCallFunc.action(this, "scrollViewDidScroll")));
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // A cancelled touch ends the drag the same way, so the container does not stay past an
        // edge.
        return ccTouchesEnded(event);
    }

    public void scrollViewDidScroll() {
        if (delegate != null) delegate.scrollViewDidScroll(this);
    }

    private CGPoint touchLocation(MotionEvent event) {
        // Android counts y down from the top and the engine counts it up from the bottom, so the
        // point is converted.
        return CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
    }

    // The container's left edge stays between 0 and the view's width less the content's.
    private float clampX(float x) {
        // Example: a view 320 wide and content 800 wide keep x in -480..0. Content narrower than
        // the view pins x to 0.
        return Math.max(Math.min(x, 0), Math.min(viewSize.width - container.getContentSize().width, 0));
    }

    private float clampY(float y) {
        return Math.max(Math.min(y, 0), Math.min(viewSize.height - container.getContentSize().height, 0));
    }
}
