/*
 * Reads one origin point into ptlOrigin and sets it as the viewport origin through
 * JDC.setViewportOrgEx. EMRSetWindowOrgEx and EMRSetBrushOrgEx inherit this load and send the same
 * point to the window-origin and brush-origin setters.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF  SetViewportOrgEX  EMR Record.
 *
 */
public class EMRSetViewportOrgEx extends EMRRecords {
    
    MFPointF ptlOrigin;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        ptlOrigin = in.readPoint2DDoubleL();
    }
    
    public void play(JDC out) {
        out.setViewportOrgEx(ptlOrigin);
    }    
}
