package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * a_ST_PositiveFixedAngle
 * 
 */
public class DrawingMLSTPositiveFixedAngle implements Serializable
{
    private static final long serialVersionUID = 3373311594269635841L;
    
    public DrawingMLSTAngle value = null;

    /**
     * Sets the raw angle value for ST_Angle.
     */
    public final void setRawValue(Integer rawAngle)
    {
        // The inner angle is created on first use.
        if (value == null)
            value = new DrawingMLSTAngle();
        value.value = rawAngle;
    }

    public final void setDegrees(double degrees)
    {
        if(value == null) {
            value = new DrawingMLSTAngle();
        }
        value.setDegrees(degrees);
    }
    
    /**
     * Returns an instance of ST_PositiveFixedAngle.
     * 
     * @param s
     *            ST_PositiveFixedAngle (60,000ths of a degree) The unit is 60,000ths of a degree.
     */
    public static DrawingMLSTPositiveFixedAngle parse(String s)
    {
        DrawingMLSTPositiveFixedAngle o = new DrawingMLSTPositiveFixedAngle();
        // A parse failure is not caught, and no check is made that the value is positive.
        DrawingMLSTAngle a = DrawingMLSTAngle.parse(s);
        o.value = a;
        return o;
   }
}
