// Stand-in for the cocos2d-android engine class of this name: an instant action calling the
// callee's public method selector().
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.utils.Selector;

public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object callee;
    protected final String selector;

    protected CCCallFunc(Object callee, String selector) {
        super(0);
        this.callee = callee;
        this.selector = selector;
    }

    public static CCCallFunc action(Object callee, String selector) {
        return new CCCallFunc(callee, selector);
    }

    @Override
    public void update(float t) {
        Selector.call(callee, selector);
    }
}
