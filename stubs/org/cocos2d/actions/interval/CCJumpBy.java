// Stand-in for the cocos2d-android engine class of this name: moves the node by an offset in a
// number of parabolic jumps of the given height.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCFiniteTimeAction {
    private final CGPoint delta;
    private final float height;
    private final int jumps;
    private CGPoint start;

    private CCJumpBy(float duration, CGPoint delta, float height, int jumps) {
        super(duration);
        this.delta = CGPoint.ccp(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    public static CCJumpBy action(float duration, CGPoint delta, float height, int jumps) {
        return new CCJumpBy(duration, delta, height, jumps);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        start = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        float jump = t * jumps % 1;
        target.setPosition(start.x + delta.x * t, start.y + delta.y * t + height * 4 * jump * (1 - jump));
    }
}
