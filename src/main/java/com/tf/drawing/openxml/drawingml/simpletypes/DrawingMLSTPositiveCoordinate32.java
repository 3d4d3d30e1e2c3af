/*
 * Wraps a DrawingMLSTCoordinate32 parsed from the same text, so parse("914400") gives a value
 * holding 914400 EMUs, one inch.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_PositiveCoordinate32: a non-negative coordinate in EMUs.
 */
public class DrawingMLSTPositiveCoordinate32 implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until parse fills it.
     */
    public DrawingMLSTCoordinate32 value = null;

    public static DrawingMLSTPositiveCoordinate32 parse(String s)
    {
        DrawingMLSTPositiveCoordinate32 o = new DrawingMLSTPositiveCoordinate32();
        // Throws NumberFormatException on non-integer text.
        o.value = DrawingMLSTCoordinate32.parse(s);
        return o;
    }
}
