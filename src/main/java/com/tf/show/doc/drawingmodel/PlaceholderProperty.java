/*
 * Holds a shape's placeholder description as four short codes, defaulting to no type or index,
 * full size and horizontal orientation.
 */
package com.tf.show.doc.drawingmodel;

import java.io.Serializable;

/**
 * A placeholder's type, index, size and orientation (PlaceholderConstants codes).
 */
public class PlaceholderProperty implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public short type = PlaceholderConstants.PHTYPE_NONE;
    public short idx = PlaceholderConstants.PHIDX_NONE;
    public short size = PlaceholderConstants.PHSIZE_FULL;
    public short orient = PlaceholderConstants.PHORIENT_HORZ;

    public PlaceholderProperty() {
    }

    public PlaceholderProperty(int type, int idx) {
        // The int arguments are narrowed to short, so values outside the short range wrap.
        this.type = (short) type;
        this.idx = (short) idx;
    }

    @Override
    public Object clone() {
        try {
            // All fields are primitives, so the shallow copy is independent of this one.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
