// Stand-in for the cocos2d-android engine class of this name: runs an action slow at first, its
// progress going as t to the power rate.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseIn extends CCFiniteTimeAction {
    private final CCFiniteTimeAction action;
    private final float rate;

    private CCEaseIn(CCFiniteTimeAction action, float rate) {
        super(action.getDuration());
        this.action = action;
        this.rate = rate;
    }

    public static CCEaseIn action(CCFiniteTimeAction action, float rate) {
        return new CCEaseIn(action, rate);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        action.start(aTarget);
    }

    @Override
    public void update(float t) {
        action.update((float) Math.pow(t, rate));
    }
}
