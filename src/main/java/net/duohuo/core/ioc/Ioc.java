/*
 * Lazily makes and caches one instance per class. A public constructor taking Context is tried
 * first, then the no-argument one. init stores the context and empties the cache, and a get made
 * before init hands a null context to the constructor.
 */
package net.duohuo.core.ioc;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's registry: one instance per type, made on first use, with the app's context when its
 * constructor takes one.
 */
public class Ioc {
    private static Context context;
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized void init(Context applicationContext) {
        context = applicationContext;
        // Instances made before a later init are dropped and are made anew on their next get.
        instances.clear();
    }

    /**
     * Synchronized, so concurrent first calls for one type still make a single instance.
     */
    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                try {
                    instance = type.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    instance = type.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                // When neither constructor exists, or a constructor throws, nothing is cached and
                // the next get tries again.
                throw new IllegalStateException(e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
