/*
 * Holds text spacing in hundredths of a point, parsed from attribute text.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_TextSpacingPoint: spacing in hundredths of a point.
 */
public class DrawingMLSTTextSpacingPoint implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Integer value = null;

    public static DrawingMLSTTextSpacingPoint parse(String s)
    {
        DrawingMLSTTextSpacingPoint o = new DrawingMLSTTextSpacingPoint();
        // "600" gives 600, which is 6 points, while text that is not a whole number throws
        // NumberFormatException.
        o.value = Integer.valueOf(Integer.parseInt(s));
        return o;
    }
}
