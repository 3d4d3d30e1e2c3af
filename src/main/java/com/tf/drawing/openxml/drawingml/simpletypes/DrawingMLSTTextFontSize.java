/*
 * Holds a font size in hundredths of a point, parsed from attribute text.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextFontSize: a font size in hundredths of a point.
 */
public class DrawingMLSTTextFontSize implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextFontSize parse(String s)
    {
        DrawingMLSTTextFontSize o = new DrawingMLSTTextFontSize();
        // "1800" gives 1800, an 18 point size, while text that is not a number throws
        // NumberFormatException.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
