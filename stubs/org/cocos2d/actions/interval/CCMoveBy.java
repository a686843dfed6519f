// Stand-in for the cocos2d-android engine class of this name: moves the node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
    private final CGPoint delta;

    protected CCMoveBy(float duration, CGPoint delta) {
        super(duration, delta);
        this.delta = end;
    }

    public static CCMoveBy action(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        end = CGPoint.ccpAdd(start, delta);
    }
}
