package com.tf.spreadsheet.doc.util;

/**
 * An entry of a {@link GrowableArray}: entries are found by <code>equals</code> and copied by
 * <code>clone</code>.
 */
public abstract class Item implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
