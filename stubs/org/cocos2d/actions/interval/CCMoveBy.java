// Stand-in for the cocos2d-android engine class of this name: moves the node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCFiniteTimeAction {
    private final CGPoint delta;
    private CGPoint start;

    private CCMoveBy(float duration, CGPoint delta) {
        super(duration);
        this.delta = CGPoint.ccp(delta.x, delta.y);
    }

    public static CCMoveBy action_3(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        start = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(start.x + delta.x * t, start.y + delta.y * t);
    }
}
