// Stand-in for the cocos2d-android engine class of this name: an image loaded from the app's
// assets, known by its file name and pixel size.
package org.cocos2d.opengl;

public class CCTexture2D {
    private final String name;
    private final int width, height;

    public CCTexture2D(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** The asset file name the image was loaded from. */
    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
