// Stand-in for the cocos2d-android engine class of this name: moves the node by an offset in a
// number of parabolic jumps of the given height.
package org.cocos2d.actions.interval;

import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCMoveBy {
    private final float height;
    private final int jumps;

    private CCJumpBy(float duration, CGPoint delta, float height, int jumps) {
        super(duration, delta);
        this.height = height;
        this.jumps = jumps;
    }

    public static CCJumpBy action(float duration, CGPoint delta, float height, int jumps) {
        return new CCJumpBy(duration, delta, height, jumps);
    }

    @Override
    public void update(float t) {
        super.update(t);
        float jump = t * jumps % 1;
        target.setPosition(target.getPosition().x, target.getPosition().y + height * 4 * jump * (1 - jump));
    }
}
