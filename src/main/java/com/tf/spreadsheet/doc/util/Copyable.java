package com.tf.spreadsheet.doc.util;

/**
 * This interface is to be implemented by the classes whose objects can be copied. Each such
 * object also reports its kind.
 */

public interface Copyable {

    /**
     * Returns the kind of the object.
     */
    public short getKind();

    /**
     * Returns a copy of the object.
     */
    public Object clone();

}
