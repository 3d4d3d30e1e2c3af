package com.tf.spreadsheet.doc.util;

/**
 * A key wrapping an <code>int</code> value, for use in hash based collections.
 */

public final class IntKey {
    
    /**
     * The integer value.
     */
    public int value;
    
    /**
     * Constructs the key with the given value.
     */
    public IntKey( int key ) {
        value = key;
    }
    
    /**
     * Returns the stored value as hash code.
     */
    @Override
    public final int hashCode() {
        // The value itself is the hash, consistent with equals comparing value; since the field is
        // public, a key must not be changed while it is in a hash collection.
        return value;
    }

    /**
     * Two keys are equal if they store the same index value.
     */
    @Override
    public final boolean equals( Object arg ) {
        if (arg instanceof IntKey) {
            return ((IntKey)arg).value == value;
        }

        return false;
    }

}
