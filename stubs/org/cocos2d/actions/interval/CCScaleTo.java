// Stand-in for the cocos2d-android engine class of this name: scales the node to a scale.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCFiniteTimeAction {
    private final float endScale;
    private float startScaleX, startScaleY;

    /**
     * Only uniform scaling is stubbed; the engine's class also takes separate x and y scales.
     */
    private CCScaleTo(float duration, float scale) {
        super(duration);
        endScale = scale;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startScaleX = aTarget.getScaleX();
        startScaleY = aTarget.getScaleY();
    }

    @Override
    public void update(float t) {
        target.setScaleX(startScaleX + (endScale - startScaleX) * t);
        target.setScaleY(startScaleY + (endScale - startScaleY) * t);
    }
}
