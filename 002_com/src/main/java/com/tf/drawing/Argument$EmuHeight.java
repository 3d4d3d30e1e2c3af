package com.tf.drawing;

import java.awt.Rectangle;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a shape's height in EMU, taken from the containing bounds.
 * 
 */
public class Argument$EmuHeight extends Argument {

    public Argument$EmuHeight() {
    }

    /**
     * Returns a number content of this argument.
     * 
     * @param shape  runtime information
     * @param aspect not used here
     * @param bounds containing bounds
     * @return a number
     */
    public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
        // The bounds height is converted to EMU. The shape and aspect arguments are not used.
        return UnitConverter.toEmu(bounds.height);
    }

    public String toString() {
        // The name comes from entry 17 of the shared names table.
        return names[17];
    }
}
