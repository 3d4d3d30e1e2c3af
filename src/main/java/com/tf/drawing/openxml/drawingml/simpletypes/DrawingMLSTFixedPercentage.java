package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_FixedPercentage (-100% to 100%): an ST_Percentage within its bounds.
 * 
 */
public class DrawingMLSTFixedPercentage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage value = null;

    /**
     * Returns an instance of ST_FixedPercentage.
     * 
     * @param s
     *            ("_%" / _) The unit is 1000th of a percent.
     */
    public static DrawingMLSTFixedPercentage parse(String s)
    {
        DrawingMLSTFixedPercentage o = new DrawingMLSTFixedPercentage();
        o.value = DrawingMLSTPercentage.parse(s);
        return o;
    }
}
