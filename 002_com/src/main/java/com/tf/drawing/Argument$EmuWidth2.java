package com.tf.drawing;

import java.awt.Rectangle;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a half of shape's width in EMU, taken from the containing bounds.
 *  
 */
public class Argument$EmuWidth2 extends Argument {

    public Argument$EmuWidth2() {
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
        // Half the bounds width in EMU; the division is done in double, so an odd width is not
        // truncated.
        return UnitConverter.toEmu(bounds.width) / 2.0;
    }

    public String toString() {
        // The name comes from entry 18 of the shared names table.
        return names[18];
    }
}
