package com.lordedor.animation.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * the engine's objects behind the handles its Java face passes around.
 */
final class Handles {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
    private static final AtomicLong next = new AtomicLong(1L);

    private Handles() {
    }

    static long put(Object object) {
        long handle = next.getAndIncrement();
        objects.put(Long.valueOf(handle), object);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object object = objects.get(Long.valueOf(handle));
        return type.isInstance(object) ? type.cast(object) : null;
    }

    static void remove(long handle) {
        objects.remove(Long.valueOf(handle));
    }
}
