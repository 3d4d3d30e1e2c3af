package com.tf.drawing;

import java.awt.Rectangle;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a shape's width in pixels, taken from the containing bounds.
 * 
 */
public class Argument$PixelWidth extends Argument {

    public Argument$PixelWidth() {
    }

    /**
     * Returns a number content of this argument.
     * 
     * @param shape runtime information
     * @param aspect not used here
     * @param bounds containing bounds
     * @return a number
     */
    public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
        // The bounds width is converted to pixels. The shape and aspect arguments are not used.
        return UnitConverter.toPixels(bounds.width);
    }

    public String toString() {
        // The name comes from entry 14 of the shared names table.
        return names[14];
    }
}
