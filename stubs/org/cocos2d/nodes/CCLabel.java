// Stand-in for the cocos2d-android engine class of this name: a text node whose font is loaded
// from the app's assets; it draws nothing.
package org.cocos2d.nodes;

import android.graphics.Typeface;

import java.util.HashSet;
import java.util.Set;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
    private static final Set<String> loadedFonts = new HashSet<>();

    private String string;
    private ccColor3B color = ccColor3B.ccWHITE;

    /**
     * Size stays 0 by 0, unlike the engine's text-sized label.
     */
    private CCLabel(String string) {
        this.string = string;
        setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
    }

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        if (!loadedFonts.contains(fontName)) {
            Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName);
            loadedFonts.add(fontName);
        }
        return new CCLabel(string);
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }
}
