/*
 * Reads a clipping rectangle and replays it by passing the rectangle to the device context's
 * intersectClipRect. toString gives a one-line debug view of the record.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRIntersectClipRect extends EMRRecords {
    MFRectF rectlClip;
    
    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);
        is.setLimit(getSize() - 8);

        rectlClip = is.readRect2DDoubleL();
        
        is.skipRemains();
    }
    
    public void play(JDC jdc) {
        jdc.intersectClipRect(rectlClip);
    }
    
    
    /**
     * Builds the class name in brackets followed by a tab and the rectangle, all on one line.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[" + getClass().getName() + "]");
        sb.append("\trectlClip = " + rectlClip);
        
        return sb.toString();
    }
}
