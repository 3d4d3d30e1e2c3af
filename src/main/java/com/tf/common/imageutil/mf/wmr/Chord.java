/*
 * Reads a chord record whose eight words are stored end point first and left edge last. Play
 * passes them to the device context as a bounding rectangle plus a start point and an end point.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class Chord implements MetaFileRecord  {

    private int endY,
                endX,
                startY,
                startX,
                bottom,
                right,
                top,
                left;
    
    public final void load(LittleEndianInputStream lis)
            throws IOException {
        endY    = lis.readWORD();
        endX    = lis.readWORD();
        startY  = lis.readWORD();
        startX  = lis.readWORD();
        bottom  = lis.readWORD();
        right   = lis.readWORD();
        top     = lis.readWORD();
        left    = lis.readWORD();
    }

    
    public final void play(JDC jdc){
      // The stored fields are regrouped here so the rectangle is always built left, top, right,
      // bottom, whatever order they were read in.
      jdc.chord(new MFRectF(left, top, right, bottom),new MFPointF(startX, startY), new MFPointF(endX, endY));
    }
    
}
