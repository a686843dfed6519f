// Stand-in for the cocos2d-android engine class of this name: a sprite shown up to a percentage
// (the type says in which direction it fills); it draws nothing.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCSprite;

public class CCProgressTimer extends CCSprite {
    private int type;
    private float percentage;

    private CCProgressTimer(String filename) {
        super(filename);
    }

    public static CCProgressTimer progress(String filename) {
        return new CCProgressTimer(filename);
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
