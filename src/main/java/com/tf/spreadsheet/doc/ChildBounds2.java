package com.tf.spreadsheet.doc;

import com.tf.drawing.ShapeBounds;
import java.awt.Rectangle;

/**
 * Stores the {@link #bounds} rectangle of a child object.
 */
public final class ChildBounds2 implements ShapeBounds {

    /** Stores the {@link Rectangle} bounds. */
    public Rectangle bounds;

    /**
     * Constructs a new ChildBounds from a copy of the specified rectangle.
     */
    public ChildBounds2(Rectangle r) {
        // A copy is taken so that later changes to r do not move these bounds.
        bounds = new Rectangle(r);
    }

    /**
     * Clone is not supported. Throws IllegalStateException.
     */
    @Override
    public final Object clone() {
        // Every call to clone throws this exception.
        throw new IllegalStateException("CVChildBounds only supports toRectangle()");
    }
}
