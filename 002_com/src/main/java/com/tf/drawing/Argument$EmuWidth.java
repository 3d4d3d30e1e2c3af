package com.tf.drawing;

import java.awt.Rectangle;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a shape's width in EMU, taken from the containing bounds.
 * 
 */
public class Argument$EmuWidth extends Argument {

    public Argument$EmuWidth() {
    }

    /**
     * Returns a number content of this argument.
     * 
     * @param shape
     *            runtime information
     * @param aspect
     *            not used here
     * @param bounds
     *            containing bounds
     * @return a number
     */
    public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
        // The bounds width is converted to EMU. The shape and aspect arguments are not used.
        return UnitConverter.toEmu(bounds.width);
    }

    public String toString() {
        // The name comes from entry 16 of the shared names table.
        return names[16];
    }
}
