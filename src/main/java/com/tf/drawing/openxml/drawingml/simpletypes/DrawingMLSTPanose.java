/*
 * Parses a PANOSE hex string into a 10-byte HexBinary buffer and keeps it only when the parsed
 * digit count matches that length.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.Serializable;

/**
 * a_ST_Panose
 * 
 */
public class DrawingMLSTPanose implements Serializable
{
    private static final long serialVersionUID = -1522082536881185649L;
    
    public HexBinary value = null;

    /**
     * Returns an instance of ST_Panose.
     */
    public static DrawingMLSTPanose parse(String s)
    {
        final int PANOSE_BUFFER_LENGTH = 10;
        HexBinary buffer = new HexBinary(PANOSE_BUFFER_LENGTH);
        buffer.parse(s);
        
        DrawingMLSTPanose o = new DrawingMLSTPanose();
        try {
            // The integer division accepts 20 or 21 digits (both give 10); any other count is
            // rejected.
            if(buffer.digitCount / 2 == PANOSE_BUFFER_LENGTH) {
                o.value = buffer;
            }else{
                // Thrown only to reach the log below, so a wrong length does not propagate and the
                // caller gets an object whose value is null.
                throw new Exception("Invalid input value");
            }
            
        }catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
       
        return o;
    }
}
