package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_Angle (Positive and Negative Fixed Angle)
 * 
 */
public class DrawingMLSTAngle implements Serializable
{
    private static final long serialVersionUID = -5687404067129541645L;

    /**
     * Unit is 60,000ths of a degree; a null value makes the getters throw.
     */
    public Integer value = null;

    /**
     * Sets the angle value in the unit of degree.
     */
    public final void setDegrees(double degrees)
    {
        // The cast truncates toward zero, e.g. 45.5 degrees gives 2730000 and 1.00001 degrees
        // gives 60000.
        value = (int)(60000 * degrees);
    }

    /**
     * Gets the angle value in the unit of degree.
     */
    public final double getDegrees()
    {
        // For example 5400000 gives 90.0.
        return value.intValue() / 60000.0;
    }

    /**
     * Same as {@link #getDegrees()}.
     */
    /** The raw angle, in 60000ths of a degree. */
    public final int getAngle()
    {
        return value.intValue();
    }

    public final double toDegrees()
    {
        return getDegrees();
    }

    /**
     * Gets the angle value as a fraction of a full turn (21,600,000ths).
     */
    public final float getFraction()
    {
        // NOTE: Signed Integer (60,000ths of a degree) is represented by Integer in normal.

        return value.intValue() / 2.16E07F;
    }

    /**
     * Returns an instance of ST_Angle.
     * 
     * @param degrees The angle in the unit of degrees.
     */
    public static DrawingMLSTAngle ofDegrees(double degrees)
    {
        DrawingMLSTAngle o = new DrawingMLSTAngle();
        o.setDegrees(degrees);
        return o;
    }

    /**
     * Returns an instance of ST_Angle.
     * 
     * @param s ST_Angle The unit is 60,000ths of a degree.
     */
    public static DrawingMLSTAngle parse(String s)
    {
        DrawingMLSTAngle o = new DrawingMLSTAngle();
        // Throws NumberFormatException on non-integer text, which the AdjAngle parser relies on to
        // fall back to a guide name.
        o.value = Integer.parseInt(s);
        return o;
    }
}
