/*
 * Reads the single iRelative value of a restore record and replays it by passing that value to the
 * device context's restoreDC.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRRestoreDC extends EMRRecords {
    int iRelative;
    
    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);
        
        is.setLimit(getSize() - 8);

        iRelative = is.readDWORD();
    }
    
    public void play(JDC jdc) {
        jdc.restoreDC(iRelative);
    }
}
