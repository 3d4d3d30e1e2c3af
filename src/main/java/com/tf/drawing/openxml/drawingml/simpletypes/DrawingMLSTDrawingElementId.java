package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * ST_DrawingElementId: the id of a drawing element, an unsigned int.
 */
public class DrawingMLSTDrawingElementId implements Serializable
{
    private static final long serialVersionUID = 1L;

    public long value;

    public static DrawingMLSTDrawingElementId parse(String s)
    {
        DrawingMLSTDrawingElementId o = new DrawingMLSTDrawingElementId();
        // Throws NumberFormatException on non-integer text.
        o.value = Long.parseLong(s);
        return o;
    }
}
