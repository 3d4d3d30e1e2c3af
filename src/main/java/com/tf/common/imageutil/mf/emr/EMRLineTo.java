/*
 * Reads a single point from a line record and replays it as lineTo on the device context;
 * EMRMoveToEx inherits this same loading and field.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRLineTo extends EMRRecords {
    MFPointF ptl;
    
    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);
        is.setLimit(getSize() - 8);

        ptl = is.readPoint2DDoubleL();
    }
    
    public void play(JDC jdc) {
        jdc.lineTo(ptl);
    }
}
