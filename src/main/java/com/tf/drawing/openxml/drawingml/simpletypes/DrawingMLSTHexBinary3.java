package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.Serializable;

/**
 * a_ST_HexBinary3: three bytes in hex, an RGB color such as "FF8000".
 * 
 */
public class DrawingMLSTHexBinary3 implements Serializable
{
    private static final long serialVersionUID = 1L;

    public HexBinary value = null;

    /**
     * Sets the value from an 0xRRGGBB number.
     */
    public final void setIntValue(int rgb)
    {
        if (value == null)
            value = new HexBinary(3);
        value.setInt(rgb);
    }

    public final void setValue(int rgb)
    {
        setIntValue(rgb);
    }

    /**
     * Returns an instance of ST_HexBinary3.
     */
    public static DrawingMLSTHexBinary3 parse(String s)
    {
        DrawingMLSTHexBinary3 o = new DrawingMLSTHexBinary3();
        o.value = new HexBinary(3);
        o.value.parse(s);
        return o;
    }
}
