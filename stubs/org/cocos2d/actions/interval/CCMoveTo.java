// Stand-in for the cocos2d-android engine class of this name: moves the node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCFiniteTimeAction {
    protected CGPoint start, end;

    protected CCMoveTo(float duration, CGPoint end) {
        super(duration);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        start = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
    }
}
