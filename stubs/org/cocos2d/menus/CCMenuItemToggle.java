// Stand-in for the cocos2d-android engine class of this name: a menu item that shows one of its
// items and steps to the next one each time it is activated, before calling its selector.
package org.cocos2d.menus;

import java.util.List;

import org.cocos2d.types.CGSize;

public class CCMenuItemToggle extends CCMenuItem {
    private final List<CCMenuItem> items;
    private int selectedIndex;

    private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
        super(target, selector);
        this.items = List.of(items);
        for (CCMenuItem item : items) addChild(item);
        setSelectedIndex(0);
    }

    public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(target, selector, items);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every item stays a child; the engine keeps only the chosen one as a child.
        for (CCMenuItem item : items) item.setVisible(item == items.get(index));
        CGSize size = items.get(index).getContentSize();
        setContentSize(size);
        items.get(index).setPosition(size.width / 2, size.height / 2);
    }

    @Override
    public void activate() {
        setSelectedIndex((selectedIndex + 1) % items.size());
        super.activate();
    }

    @Override
    public void selected() {
        items.get(selectedIndex).selected();
    }

    @Override
    public void unselected() {
        items.get(selectedIndex).unselected();
    }
}
