package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.drawing.openxml.vml.im.CSS2UnitValue;

import java.io.Serializable;

public class DrawingMLSTPositiveCoordinate implements Serializable
{
    private static final long serialVersionUID = -4911394745798516410L;
    
    /**
     * Stored in EMUs; this class does no check that the parsed value is positive.
     */
    public Long value = null;

    public final Long getValue()
    {
        return value;
    }

    /**
     * Gets the value, stored in EMUs, converted to twips.
     */
    public final float getEmu()
    {
        String valueStr = Double.toString(value);
        double emu = CSS2UnitValue.toTwips(valueStr, CSS2UnitValue.Unit.emu);
        return (float) emu;
    }

    /**
     * Sets the value in the unit of twip.
     */
    public final void setTwips(double twips)
    {
        String valueStr = Double.toString(twips);
        double emu = CSS2UnitValue.toEmu(valueStr, CSS2UnitValue.Unit.twip);
        // The cast truncates fractional EMUs toward zero.
        value = (long) emu;
    }


    /**
     * Returns an instance of ST_PositiveCoordinate.
     * 
     * @param s
     *            ST_Coordinate (Coordinate) The unit is 1/914400 inch.
     */
    public static DrawingMLSTPositiveCoordinate parse(String s)
    {
        DrawingMLSTPositiveCoordinate o = new DrawingMLSTPositiveCoordinate();
        // Throws NumberFormatException on non-integer text.
        o.value = Long.parseLong(s);
        return o;
   }
}
