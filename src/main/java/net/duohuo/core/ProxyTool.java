/*
 * Sets Preference-typed fields on an object to the registry's shared instances. Each field the
 * object's own class declares whose type is Preference or a subclass, and that still holds null,
 * gets Ioc's one instance of that exact field type.
 */
package net.duohuo.core;

import java.lang.reflect.Field;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.preference.Preference;

public class ProxyTool {
    /**
     * Fills the target's null preference fields with the app's shared instances.
     */
    public static void inject(Object target) {
        try {
            // getDeclaredFields covers only the target's own class, so Preference fields inherited
            // from a superclass stay untouched.
            for (Field field : target.getClass().getDeclaredFields()) {
                if (Preference.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // Fields that already hold a value keep it, so calling inject twice replaces
                    // nothing.
                    if (field.get(target) == null) {
                        field.set(target, Ioc.get(field.getType()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
