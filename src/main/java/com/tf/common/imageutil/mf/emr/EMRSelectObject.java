/*
 * Reads the single DWORD object index from a select-object record and replays it with
 * JDC.selectObject. The index is passed exactly as read, with no range or validity check in this
 * class.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF  SelectObject   record.
 *
 */
public class EMRSelectObject extends EMRRecords { 
    
    int ihObject;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        ihObject = in.readDWORD();
    }
    
    public void play(JDC out) { 
        out.selectObject(ihObject);
    }    
}
