package com.tf.common.framework.context;

/**
 * A problem found while a document was read or written, by its type code.
 */
public class ErrorEntry {

    public final int type;

    public ErrorEntry(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorEntry && ((ErrorEntry) o).type == type && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return type;
    }
}
