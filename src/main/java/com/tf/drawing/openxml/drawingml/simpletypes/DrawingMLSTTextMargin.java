/*
 * Holds a paragraph margin as an EMU coordinate, which DrawingMLSTCoordinate32 parses.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextMargin: a paragraph margin in EMUs.
 */
public class DrawingMLSTTextMargin implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate32 value = null;

    public static DrawingMLSTTextMargin parse(String s)
    {
        DrawingMLSTTextMargin o = new DrawingMLSTTextMargin();
        // "914400" gives a coordinate of 914400 EMU, which is one inch, while bad text throws
        // NumberFormatException.
        o.value = DrawingMLSTCoordinate32.parse(s);
        return o;
    }
}
