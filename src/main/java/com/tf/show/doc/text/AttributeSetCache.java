package com.tf.show.doc.text;

import java.util.ArrayList;

/**
 * A pool of scratch attribute sets: obtain one, fill and use it, then release it.
 */
public final class AttributeSetCache {

    private static final int MAX_POOLED = 16;
    private static final ArrayList<SimpleAttributeSet> pool = new ArrayList<SimpleAttributeSet>();

    private AttributeSetCache() {
    }

    /**
     * An empty attribute set.
     */
    public static SimpleAttributeSet obtain() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.remove(pool.size() - 1);
            }
        }
        return new SimpleAttributeSet();
    }

    /**
     * An attribute set holding a copy of the given attributes.
     */
    public static SimpleAttributeSet obtain(AttributeMap source) {
        SimpleAttributeSet set = obtain();
        set.addAttributes(source);
        return set;
    }

    public static SimpleAttributeSet acquire() {
        return obtain();
    }

    /**
     * Clears the set and takes it back into the pool.
     */
    public static void release(SimpleAttributeSet set) {
        if (set == null) {
            return;
        }
        set.removeAttributes(set);
        synchronized (pool) {
            if (pool.size() < MAX_POOLED && !pool.contains(set)) {
                pool.add(set);
            }
        }
    }

    public static void recycle(SimpleAttributeSet set) {
        release(set);
    }
}
