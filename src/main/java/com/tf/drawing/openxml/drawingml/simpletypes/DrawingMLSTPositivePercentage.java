package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_PositivePercentage (0% or more): an ST_Percentage within its bounds.
 * 
 */
public class DrawingMLSTPositivePercentage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage value = null;

    /**
     * Returns an instance of ST_PositivePercentage.
     * 
     * @param s
     *            ("_%" / _) The unit is 1000th of a percent.
     */
    public static DrawingMLSTPositivePercentage parse(String s)
    {
        DrawingMLSTPositivePercentage o = new DrawingMLSTPositivePercentage();
        o.value = DrawingMLSTPercentage.parse(s);
        return o;
    }
}
