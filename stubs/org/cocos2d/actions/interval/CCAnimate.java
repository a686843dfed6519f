// Stand-in for the cocos2d-android engine class of this name: shows an animation's frames on a
// sprite, each for the animation's delay.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimate extends CCFiniteTimeAction {
    private final List<CCTexture2D> frames;

    private CCAnimate(CCAnimation animation) {
        super(animation.getFrames().size() * animation.getDelay());
        frames = animation.getFrames();
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    public void update(float t) {
        int index = Math.min(frames.size() - 1, (int) (t * frames.size()));
        ((CCSprite) target).setTexture(frames.get(index));
    }
}
