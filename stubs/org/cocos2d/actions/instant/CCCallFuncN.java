// Stand-in for the cocos2d-android engine class of this name: an instant action calling the
// callee's public method selector(node), with the node that runs the action.
package org.cocos2d.actions.instant;

import org.cocos2d.utils.Selector;

public class CCCallFuncN extends CCCallFunc {
    private CCCallFuncN(Object callee, String selector) {
        super(callee, selector);
    }

    public static CCCallFuncN action(Object callee, String selector) {
        return new CCCallFuncN(callee, selector);
    }

    @Override
    public void update(float t) {
        Selector.call(callee, selector, target);
    }
}
