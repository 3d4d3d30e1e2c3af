/*
 * Reads one DWORD arc direction from the record and hands it to JDC.setArcDirection during
 * playback. The value is stored exactly as read, so any interpretation or rejection of it happens
 * in JDC.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF SetArcDirection EMR record.
 *
 */
public class EMRSetArcDirection extends EMRRecords { 
    
    int iArcDirection;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        iArcDirection = in.readDWORD();
    }
    
    public void play(JDC out) { 
        out.setArcDirection(iArcDirection);
    }    
}
