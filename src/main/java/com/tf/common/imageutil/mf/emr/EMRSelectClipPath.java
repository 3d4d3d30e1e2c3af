/*
 * Reads one DWORD mode from the record and passes it to JDC.selectClipPath. Six subclasses (BK,
 * ICM, map, poly-fill, stretch-blt mode and text align) reuse this load and iMode.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF SelectClipPath record.
 *
 */
public class EMRSelectClipPath extends EMRRecords {
    
    int iMode;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        iMode = in.readDWORD();
    }
    
    public void play(JDC out) { 
        out.selectClipPath(iMode);
    }    
}
