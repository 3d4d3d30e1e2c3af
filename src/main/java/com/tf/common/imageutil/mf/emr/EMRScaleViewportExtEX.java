/*
 * Reads the four DWORD fields of a viewport-scaling record, which are the x and y numerator and
 * denominator pairs, and replays them unchanged through JDC.scaleViewportExtEx.
 * EMRScaleWindowExtEX inherits this load and these fields and only redirects play.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF ScaleViewportExtEX record.
 *
 */
public class EMRScaleViewportExtEX extends EMRRecords { 
    
    int xNum;
    int xDenom;

    int yNum;
    int yDenom;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        xNum = in.readDWORD();
        xDenom = in.readDWORD();
        yNum = in.readDWORD();
        yDenom = in.readDWORD();
        in.skipRemains();
    }
    
    public void play(JDC out) { 
        out.scaleViewportExtEx(xNum, xDenom, yNum, yDenom);
    }    
}
