// Stand-in for the cocos2d-android engine class of this name: a button of a CCMenu. Activating it
// calls the target's public method named by the selector with the item as its one argument.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.Selector;

public abstract class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private boolean enabled = true;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
    }

    public void activate() {
        if (target != null) Selector.call(target, selector, this);
    }

    public void selected() {
    }

    public void unselected() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
