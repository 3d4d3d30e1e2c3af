/*
 * Holds a first-line indent as an EMU coordinate, which DrawingMLSTCoordinate32 parses.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextIndent: a first-line indent in EMUs.
 */
public class DrawingMLSTTextIndent implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate32 value = null;

    public static DrawingMLSTTextIndent parse(String s)
    {
        DrawingMLSTTextIndent o = new DrawingMLSTTextIndent();
        // Errors from parsing the wrapped coordinate, such as NumberFormatException, pass through
        // uncaught.
        o.value = DrawingMLSTCoordinate32.parse(s);
        return o;
    }
}
