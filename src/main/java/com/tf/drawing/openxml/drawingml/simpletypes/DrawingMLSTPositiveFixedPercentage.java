package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_PositiveFixedPercentage (0% to 100%): an ST_Percentage within its bounds.
 * 
 */
public class DrawingMLSTPositiveFixedPercentage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage value = null;

    /**
     * Sets the raw value (1000ths of a percent) of the ST_Percentage.
     */
    public final void setRawValue(Integer raw)
    {
        if (value == null)
            value = new DrawingMLSTPercentage();
        value.value = raw;
    }

    /**
     * Same as {@link #parse(String)}.
     */
    public static DrawingMLSTPositiveFixedPercentage fromString(String s)
    {
        return parse(s);
    }

    /**
     * Returns an instance of ST_PositiveFixedPercentage.
     * 
     * @param s
     *            ("_%" / _) The unit is 1000th of a percent.
     */
    public static DrawingMLSTPositiveFixedPercentage parse(String s)
    {
        DrawingMLSTPositiveFixedPercentage o = new DrawingMLSTPositiveFixedPercentage();
        o.value = DrawingMLSTPercentage.parse(s);
        return o;
    }
}
