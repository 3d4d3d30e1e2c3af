package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_FixedAngle
 * 
 */
public class DrawingMLSTFixedAngle implements Serializable
{
    private static final long serialVersionUID = 8813694209879268606L;

    public DrawingMLSTAngle value = null;

    /**
     * Sets the angle value in the unit of degree.
     */
    public final void setDegrees(double degrees)
    {
        // The inner angle is created on first use, so the setters work on a freshly built object.
        if (value == null)
            value = new DrawingMLSTAngle();
        value.setDegrees(degrees);
    }

    /*
     * Sets the raw angle value for ST_Angle.
     */
    public final void setRawValue(Integer rawAngle)
    {
        if (value == null)
            value = new DrawingMLSTAngle();
        value.value = rawAngle;
    }

    /**
     * Returns an instance of ST_FixedAngle.
     * 
     * @param s
     *            ST_FixedAngle (60,000ths of a degree) The unit is 60,000ths of a degree.
     */
    public static DrawingMLSTFixedAngle parse(String s)
    {
        DrawingMLSTFixedAngle o = new DrawingMLSTFixedAngle();
        // A parse failure is not caught and reaches the caller.
        DrawingMLSTAngle a = DrawingMLSTAngle.parse(s);
        o.value = a;
        return o;
    }
}
