// Stand-in for the cocos2d-android engine class of this name: something a node runs over the
// director's frames (see CCNode.runAction).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    private int tag = -1;

    /** Called when a node starts running the action (again, for repeats and sequences). */
    public void start(CCNode aTarget) {
        target = aTarget;
    }

    /** Advances the action by dt seconds. */
    public abstract void step(float dt);

    public abstract boolean isDone();

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
