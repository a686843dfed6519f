// Stand-in for the cocos2d-android engine class of this name: runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private final float[] starts;
    private int next; // the first action not finished yet
    private boolean nextStarted;

    private CCSequence(CCFiniteTimeAction[] actions, float[] starts, float duration) {
        super(duration);
        this.actions = actions;
        this.starts = starts;
    }

    public static CCSequence actions(CCFiniteTimeAction... actions) {
        float[] starts = new float[actions.length];
        float time = 0;
        for (int i = 0; i < actions.length; i++) {
            starts[i] = time;
            time += actions[i].getDuration();
        }
        return new CCSequence(actions.clone(), starts, time);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        next = 0;
        nextStarted = false;
    }

    // Finishes, once each, the actions whose time has passed (starting each in turn) and advances
    // the one now running.
    @Override
    public void update(float t) {
        float time = t * duration;
        for (; next < actions.length; next++, nextStarted = false) {
            if (time < starts[next]) return;
            if (!nextStarted) {
                actions[next].start(target);
                nextStarted = true;
            }
            float length = actions[next].getDuration();
            if (time < starts[next] + length) {
                actions[next].update((time - starts[next]) / length);
                return;
            }
            actions[next].update(1);
        }
    }
}
