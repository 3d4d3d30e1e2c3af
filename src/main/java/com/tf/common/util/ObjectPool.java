package com.tf.common.util;

/**
 * A pool of objects of one kind that are reused rather than made anew; subclasses make the
 * objects and reset them when they come back.
 */
public class ObjectPool extends com.tf.thinkdroid.drawing.view.ObjectPool<Object> {

    /** Takes an object from the pool, or null when the pool is empty. */
    public Object poll() {
        return get();
    }

    /** Gives an object back to the pool. */
    public void recycle(Object obj) {
        release(obj);
    }
}
