/*
 * Holds a size in hundredths of a point parsed from attribute text, and its value stays null until
 * parse sets it.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextNonNegativePoint: a size in hundredths of a point.
 */
public class DrawingMLSTTextNonNegativePoint implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextNonNegativePoint parse(String s)
    {
        DrawingMLSTTextNonNegativePoint o = new DrawingMLSTTextNonNegativePoint();
        // "250" gives 250, which is 2.5 points.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
