/*
 * Global screen-scaling state plus factory helpers for cocos2d nodes, laid out against a 768x1024
 * design size. The screen size fields and G_SCALEX/G_SCALEY start at zero and must be set before
 * the helpers that read them are used: the conversions, setScale and, through it, the sprite,
 * button and toggle factories, and newLabel's font size. START_X, START_Y and DELTA describe a
 * square grid that COL_ROW_TO_POINT maps to positions. The factories build nodes from image names
 * by fixed suffix conventions, then scale and place them; other helpers chain actions and play the
 * click sound.
 */
package com.bravatix.foodmatchcraze.utils;

import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GameSettings {
    public final static float G_ORG_WIDTH = 768;
    public final static float G_ORG_HEIGHT = 1024;

    /**
     * Screen size and scale factors stay zero until assigned, so any size or position derived from
     * them is zero before then.
     */
    public static float G_SWIDTH = 0, G_SHEIGHT = 0;
    public static float G_SCALEX = 0;
    public static float G_SCALEY = 0;

    /**
     * Grid origin and cell spacing, in the same coordinates as node positions.
     */
    public static float START_X, START_Y, DELTA;

    /**
     * Scales a design-space distance to the screen, e.g. with G_SCALEX 0.5, DISX(100) gives 50.
     */
    public static float DISX(double X) {
        return (float) (G_SCALEX * X);
    }

    public static float DISY(double Y) {
        return (float) (G_SCALEY * Y);
    }

    /**
     * Columns grow rightward and rows upward, e.g. START_X 50, DELTA 80, col 2 gives x = 50 + 160
     * = 210.
     */
    public static CGPoint COL_ROW_TO_POINT(int col, int row) {
        return CGPoint.ccp(START_X + DELTA * col, START_Y + DELTA * row);
    }

    /**
     * G_SWIDTH is a float, so the product avoids integer truncation, e.g. G_SWIDTH 1536, x 384
     * gives 768.
     */
    public static float getX(int x) {
        return G_SWIDTH * x / G_ORG_WIDTH;
    }

    public static float getY(int y) {
        // Flips the axis so design y counts from the top, e.g. G_SHEIGHT 2048, y 256 gives 2048 -
        // 512 = 1536.
        return G_SHEIGHT - (G_SHEIGHT * y / G_ORG_HEIGHT);
    }

    public enum Ratio {
        RATIO_XY,       // x,y ratio
        RATIO_X,        // only x ratio
        RATIO_Y         // only y ratio
    }

    /**
     * Appends ".png" to the name, adds the sprite to target at zOrder and returns it for further
     * setup.
     */
    public static CCSprite newSprite(final String sName, float x, float y, CCNode target, int zOrder, Ratio nRatio) {
        CCSprite sprite = CCSprite.sprite(sName + ".png");
        setScale(sprite, nRatio);
        sprite.setPosition(CGPoint.ccp(x, y));
        target.addChild(sprite, zOrder);

        return sprite;
    }

    /**
     * The button is not added to target; target only receives the selector, so the caller must
     * place the item in a menu.
     */
    public static CCMenuItemImage newButton(final String btnName, float x, float y, CCNode target, String selector,
                                            boolean isOneImage, Ratio nRatio) {
        CCMenuItemImage item;

        if (isOneImage) {
            item = CCMenuItemImage.item(btnName + ".png", btnName + ".png", btnName + ".png", target, selector);
            CCSprite normalImage = (CCSprite)item.getNormalImage();
            CCSprite selectedImage = (CCSprite)item.getSelectedImage();
            CCSprite disabledImage = (CCSprite)item.getDisabledImage();
            // Selected and disabled states reuse the one image, dimmed by subtracting 100 per
            // channel, e.g. white 255 becomes 155.
            selectedImage.setColor(ccColor3B.ccc3(normalImage.getColor().r-100, normalImage.getColor().g-100, normalImage.getColor().b-100));
            disabledImage.setColor(ccColor3B.ccc3(normalImage.getColor().r-100, normalImage.getColor().g-100, normalImage.getColor().b-100));
        } else {
            // Two-image buttons use "_u" for normal and "_d" for selected, with no disabled image.
            item = CCMenuItemImage.item(String.format("%s_u.png", btnName), String.format("%s_d.png", btnName), target, selector);
        }
        setScale(item, nRatio);
        item.setPosition(CGPoint.ccp(x, y));

        return item;
    }

    public static CCMenuItemToggle newToggleButton(final String btnName, float x, float y, CCNode target, String selector,
                                                   boolean isOneImage, Ratio nRatio) {
        CCMenuItemImage itemOn;
        CCMenuItemImage itemOff;
        if (isOneImage) {
            itemOn = CCMenuItemImage.item(String.format("btn_%s_on.png", btnName), String.format("btn_%s_on.png", btnName));
            itemOff = CCMenuItemImage.item(String.format("btn_%s_off.png", btnName), String.format("btn_%s_off.png", btnName));
        } else {
            itemOn = CCMenuItemImage.item(String.format("btn_%son_u.png", btnName), String.format("btn_%son_d.png", btnName));
            itemOff = CCMenuItemImage.item(String.format("btn_%soff_u.png", btnName), String.format("btn_%soff_d.png", btnName));
        }
        // itemOn is passed first, so it is index 0 of the toggle and itemOff index 1.
        CCMenuItemToggle item = CCMenuItemToggle.item(target, selector, itemOn, itemOff);
        setScale(item, nRatio);
        item.setPosition(CGPoint.ccp(x, y));

        return item;
    }

    public static CCLabel newLabel(final String txt, float size, float x, float y, CCNode target, int zOrder, Ratio nRatio) {
        // Font size is scaled by G_SCALEX alone, and no node scale is applied to the label.
        CCLabel label = CCLabel.makeLabel(txt, "CFIloveMontreal-Regular.ttf", G_SCALEX*size);
        label.setPosition(CGPoint.ccp(x, y));
        target.addChild(label, zOrder);

        return label;
    }

    /**
     * RATIO_XY stretches each axis separately; RATIO_X and RATIO_Y apply one uniform factor,
     * keeping the aspect ratio. Any other value leaves the node unchanged.
     */
    public static void setScale(CCNode node, Ratio nRatio) {
        if (nRatio == Ratio.RATIO_XY) {
            node.setScaleX(G_SCALEX);
            node.setScaleY(G_SCALEY);
        } else if (nRatio == Ratio.RATIO_X) {
            node.setScale(G_SCALEX);
        } else if (nRatio == Ratio.RATIO_Y) {
            node.setScale(G_SCALEY);
        }
    }

    public static void showParticle(String filename, CCNode target, CGPoint pos) {
    }

    public static CCAction CCSequenceActions(ArrayList<CCFiniteTimeAction> actions) {
        CCFiniteTimeAction returnAction;
        // Nests sequences from the left, so [a, b, c] becomes seq(seq(a, b), c), and a single
        // action is returned as is.
        if (actions.size() > 0) {
            returnAction = actions.get(0);
            for (int i=1; i < actions.size(); i++) {
                returnAction = CCSequence.actions(returnAction, actions.get(i));
            }
        } else {
            // An empty list yields a 0.01 s delay, so callers always get a runnable action.
            returnAction = CCDelayTime.action(0.01f);
        }

        return returnAction;
    }

    // SOUNDS
    public static void SFX_BTN() {
        // The shared SoundEngine plays the click using MainActivity.me as its context.
        SoundEngine.sharedEngine().playEffect(MainActivity.me, R.raw.button_click);
    }
}
