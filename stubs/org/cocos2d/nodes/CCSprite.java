// Stand-in for the cocos2d-android engine class of this name: a node showing an image; its content
// size is the image's pixel size and its anchor point is its centre.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Draws nothing; flip, colour and opacity are only stored, unlike the engine.
 */
public class CCSprite extends CCNode {
    private CCTexture2D texture;
    private ccColor3B color = ccColor3B.ccWHITE;
    private int opacity = 255;
    private boolean flipX, flipY;

    public CCSprite(String filename) {
        setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        setTexture(CCTextureCache.sharedTextureCache().addImage(filename));
    }

    public static CCSprite sprite(String filename) {
        return new CCSprite(filename);
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
        setContentSize(CGSize.make(texture.getWidth(), texture.getHeight()));
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public ccColor3B getColor() {
        return color;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
