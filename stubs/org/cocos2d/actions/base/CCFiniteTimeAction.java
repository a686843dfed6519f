// Stand-in for the cocos2d-android engine class of this name: an action lasting duration seconds
// (0 for instant ones), applied through update(t) with t going from 0 to 1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
    protected final float duration;
    private float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    public abstract void update(float t);
}
