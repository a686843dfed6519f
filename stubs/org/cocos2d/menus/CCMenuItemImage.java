// Stand-in for the cocos2d-android engine class of this name: a menu item showing its normal,
// selected (while pressed) or disabled image; its content size is the normal image's.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCMenuItemImage extends CCMenuItem {
    private final CCSprite normalImage, selectedImage, disabledImage;
    private boolean isSelected;

    private CCMenuItemImage(String normal, String selected, String disabled, Object target, String selector) {
        super(target, selector);
        normalImage = addImage(normal);
        selectedImage = addImage(selected);
        disabledImage = disabled == null ? null : addImage(disabled);
        setContentSize(normalImage.getContentSize());
        showImage();
    }

    public static CCMenuItemImage item(String normal, String selected) {
        return new CCMenuItemImage(normal, selected, null, null, null);
    }

    public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, null, target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, String disabled, Object target,
                                       String selector) {
        return new CCMenuItemImage(normal, selected, disabled, target, selector);
    }

    private CCSprite addImage(String filename) {
        CCSprite image = CCSprite.sprite(filename);
        image.setAnchorPoint(CGPoint.ccp(0, 0));
        addChild(image);
        return image;
    }

    public CCNode getNormalImage() {
        return normalImage;
    }

    public CCNode getSelectedImage() {
        return selectedImage;
    }

    public CCNode getDisabledImage() {
        return disabledImage;
    }

    @Override
    public void selected() {
        isSelected = true;
        showImage();
    }

    @Override
    public void unselected() {
        isSelected = false;
        showImage();
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        super.setIsEnabled(enabled);
        showImage();
    }

    private void showImage() {
        CCSprite shown = !isEnabled() && disabledImage != null ? disabledImage
                : isSelected ? selectedImage : normalImage;
        normalImage.setVisible(shown == normalImage);
        selectedImage.setVisible(shown == selectedImage);
        if (disabledImage != null) disabledImage.setVisible(shown == disabledImage);
    }
}
