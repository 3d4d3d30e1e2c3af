/*
 * Reads one color reference from the record into crColor and applies it as the background color
 * through JDC.setBKColor. EMRSetTextColor inherits this load and field and sends the same color to
 * setTextColor instead.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF  SetBkColor EMR record.
 *
 */
public class EMRSetBkColor extends EMRRecords {
    
    MFColor crColor;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        crColor = in.readColorRef();
    }
    
    public void play(JDC out) { 
        out.setBKColor(crColor);
    }    
}
