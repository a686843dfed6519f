// Stand-in for the cocos2d-android engine class of this name: named frames, each an image loaded
// when added, shown delay seconds apart by CCAnimate.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
    private final float delay;
    private final List<CCTexture2D> frames = new ArrayList<>();

    private CCAnimation(float delay) {
        this.delay = delay;
    }

    /**
     * Name is ignored, unlike the engine.
     */
    public static CCAnimation animation(String name, float delay) {
        return new CCAnimation(delay);
    }

    public void addFrame(String filename) {
        frames.add(CCTextureCache.sharedTextureCache().addImage(filename));
    }

    public List<CCTexture2D> getFrames() {
        return frames;
    }

    public float getDelay() {
        return delay;
    }
}
