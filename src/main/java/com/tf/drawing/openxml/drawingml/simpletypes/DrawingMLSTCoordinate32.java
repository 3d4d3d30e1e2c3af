package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_Coordinate32: a 32-bit coordinate in EMUs.
 * 
 */
public class DrawingMLSTCoordinate32 implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    /**
     * Returns an instance of ST_Coordinate32.
     * 
     * @param s
     *            The unit is 1/914400 inch (EMU).
     */
    public static DrawingMLSTCoordinate32 parse(String s)
    {
        DrawingMLSTCoordinate32 o = new DrawingMLSTCoordinate32();
        // Throws NumberFormatException on non-integer text.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
