/*
 * Reads a pixel position followed by a color reference from the record and, on playback, paints
 * that single pixel through JDC.setPixelV.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF   SetPixelV EMR record.
 *
 */
public class EMRSetPixelV extends EMRRecords {
    
    MFPointF ptlPixel;
    MFColor crColor;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        // The point is read before the color; swapping these two reads would give each field the
        // bytes meant for the other.
        ptlPixel = in.readPoint2DDoubleL();
        crColor  = in.readColorRef();
        in.skipRemains();
    }
    
    public void play(JDC out) { 
        out.setPixelV(ptlPixel, crColor);
    }    
}
