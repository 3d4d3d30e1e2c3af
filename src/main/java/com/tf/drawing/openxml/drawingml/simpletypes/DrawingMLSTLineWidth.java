package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_LineWidth: a line width, an ST_Coordinate32 in EMUs (12700 to the point).
 * 
 */
public class DrawingMLSTLineWidth implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate32 value = null;

    /**
     * Returns an instance of ST_LineWidth.
     */
    public static DrawingMLSTLineWidth parse(String s)
    {
        DrawingMLSTLineWidth o = new DrawingMLSTLineWidth();
        o.value = DrawingMLSTCoordinate32.parse(s);
        return o;
    }
}
