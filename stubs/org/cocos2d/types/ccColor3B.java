// Stand-in for the cocos2d-android engine class of this name: an RGB colour, 0 to 255 a channel.
package org.cocos2d.types;

public class ccColor3B {
    public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
    public static final ccColor3B ccBLACK = ccc3(0, 0, 0);
    public static final ccColor3B ccGRAY = ccc3(166, 166, 166);
    public static final ccColor3B ccRED = ccc3(255, 0, 0);

    public int r, g, b;

    private ccColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static ccColor3B ccc3(int r, int g, int b) {
        return new ccColor3B(r, g, b);
    }
}
