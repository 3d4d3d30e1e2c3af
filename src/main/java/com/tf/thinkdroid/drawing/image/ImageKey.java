/*
 * Base for cache keys: supplies a lazily cached hash field and 37-based mixing steps, where
 * hash(seed, i) returns 37 * seed + i, plus a null-aware colour comparison.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;

public abstract class ImageKey {
    public static final int SEED = 23;
    
    protected static final int ODD_PRIME_NUMBER = 37;
    
    /**
     * Zero means not yet computed; subclasses fill it in hashCode.
     */
    protected int mHashCode = 0;
    
    private static int hash(int seed) {
        return ODD_PRIME_NUMBER * seed;
    }
    
    protected static final int hash(int seed, int i) {
        return hash(seed) + i;
    }

    protected static final int hash(int seed, boolean b) {
        return hash(seed) + (b ?1 :0);
    }
    
    protected static final int hash(int seed, long l) {
        return hash(seed) + Math.round(l ^ (l >>> 32));
    }
    
    /**
     * floatToIntBits makes 0.0f and -0.0f hash differently.
     */
    protected static int hash(int seed, float f) {
        return hash(seed, Float.floatToIntBits(f));
    }
    
    protected static int hash(int seed, double d) {
        return hash(seed, Double.doubleToLongBits(d));
    }
    
    protected static final int hash(int seed, Color color) {
        return color == null ? hash(seed, 0)
                : hash(seed, color.hashCode());
    }

    /**
     * Two nulls match; null never matches a colour.
     */
    protected static final boolean isEqualColor(Color objA, Color objB) {
        return objA != null ? objA.equals(objB) : objB == null;
    }
}
