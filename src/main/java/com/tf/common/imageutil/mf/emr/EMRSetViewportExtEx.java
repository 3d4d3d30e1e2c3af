/*
 * Reads one size value into szlExtent and sets it as the viewport extent through
 * JDC.setViewportExtEx. EMRSetWindowExtEx reuses the loaded extent as the window extent and
 * exposes it through getExtents.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF SetViewportExtEX record.
 *
 */
public class EMRSetViewportExtEx extends EMRRecords { 
    
    Dim szlExtent;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        szlExtent = in.readSizeL();
    }
    
    public void play(JDC out) { 
        out.setViewportExtEx(szlExtent);
    }    
}
