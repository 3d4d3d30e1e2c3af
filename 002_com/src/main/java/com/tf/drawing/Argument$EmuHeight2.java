package com.tf.drawing;

import java.awt.Rectangle;

import com.tf.drawing.util.UnitConverter;

/**
 * A class to present a half of shape's height in EMU, taken from the containing bounds.
 * 
 */
public class Argument$EmuHeight2 extends Argument {

    public Argument$EmuHeight2() {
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
        // Half the bounds height in EMU; the division is done in double, so odd values keep the
        // .5.
        return UnitConverter.toEmu(bounds.height) / 2.0;
    }

    public String toString() {
        // The name comes from entry 19 of the shared names table.
        return names[19];
    }
}
