/*
 * Holds a signed size in hundredths of a point, parsed from attribute text.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextPoint: a signed size in hundredths of a point.
 */
public class DrawingMLSTTextPoint implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextPoint parse(String s)
    {
        DrawingMLSTTextPoint o = new DrawingMLSTTextPoint();
        // A leading minus parses, so "-300" gives -300, which is minus 3 points.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
