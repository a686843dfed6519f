// Stand-in helper for the cocos2d-android engine: calls a method named by a selector string, as
// the engine's callbacks, menu items and schedules do.
package org.cocos2d.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Selector {
    private Selector() {
    }

    /** Calls target's public method of that name taking args.length arguments. */
    public static void call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                }
                return;
            }
        }
        throw new IllegalArgumentException(target.getClass().getName() + " has no public method " + name
                + " taking " + args.length + " argument(s)");
    }
}
