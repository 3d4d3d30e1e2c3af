package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.drawing.openxml.vml.im.CSS2UnitValue;

import java.io.Serializable;

/**
 * a_ST_Coordinate
 * 
 */
public class DrawingMLSTCoordinate implements Serializable
{
    private static final long serialVersionUID = -5108728015756790779L;

    public Long value = null;

    public final Long getValue()
    {
        return value;
    }

    /**
     * Gets the value, stored in EMUs, converted to twips.
     * 
     */
    public final float getEmu()
    {
        // value must be non-null; it is passed to the converter as text with EMU as its unit.
        String valueStr = Double.toString(value);
        double emu = CSS2UnitValue.toTwips(valueStr, CSS2UnitValue.Unit.emu);
        return (float) emu;
    }

    /**
     * Sets the value in the unit of twip.
     * 
     */
    public final void setTwips(double twips)
    {
        String valueStr = Double.toString(twips);
        double emu = CSS2UnitValue.toEmu(valueStr, CSS2UnitValue.Unit.twip);
        // The cast truncates any fractional EMUs toward zero.
        value = (long) emu;
    }

    /**
     * Returns an instance of ST_Coordinate.
     * 
     * @param s
     *            ST_Coordinate (Coordinate) The unit is 1/914400 inch.
     */
    public static DrawingMLSTCoordinate parse(String s)
    {
        DrawingMLSTCoordinate o = new DrawingMLSTCoordinate();
        // Throws NumberFormatException on non-integer text, which the AdjCoordinate parser relies
        // on for its fallback.
        o.value = Long.parseLong(s);
        return o;
    }
}
