// Stand-in for the cocos2d-android engine class of this name: restarts its action each time it
// ends, until the node's actions are stopped.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction action;

    private CCRepeatForever(CCFiniteTimeAction action) {
        this.action = action;
    }

    public static CCRepeatForever action(CCFiniteTimeAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        action.start(aTarget);
    }

    @Override
    public void step(float dt) {
        action.step(dt);
        // Unlike cocos2d, drops the overshoot on restart.
        if (action.isDone()) action.start(target);
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
