package com.tf.drawing;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a shape's line-width, which is the unit of pixel
 * 
 */
public class Argument$PixelLineWidth extends Argument {

    public Argument$PixelLineWidth() {
    }

    /**
     * Returns a number content of this argument.
     * 
     * @param shape the shape whose line width is read
     * @return a number, 0 if the shape has no line format
     */
    public final double evaluateShape(IShape shape) {
        // Get the line format
        LineFormat lineFormat = shape.getLineFormat();

        // Get the line's width.
        return lineFormat == null ? 0 : UnitConverter.lineWidthToPixels((float) lineFormat.getDoubleProperty(LineFormat.WIDTH));
    }

    /**
     * The name comes from entry 13 of the shared names table. The value depends only on the
     * shape's line format, not on any bounds.
     */
    public String toString() {
        return names[13];
    }
}
