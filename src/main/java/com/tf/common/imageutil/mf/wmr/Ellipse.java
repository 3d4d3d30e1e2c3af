/*
 * Reads a bounding rectangle stored bottom, right, top, left and asks the device context to draw
 * an ellipse for it.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class Ellipse implements MetaFileRecord {
    private int bottom;

    private int left;

    private int right;

    private int top;

    public Ellipse() {
    }

    public final void load(LittleEndianInputStream lis) 
                 throws IOException {
        bottom = lis.readWORD();
        right = lis.readWORD();
        top = lis.readWORD();
        left = lis.readWORD();
    }

    public final void play(JDC jdc){
        // The rectangle is rebuilt in left, top, right, bottom order without normalising, so
        // reversed edges reach the device context exactly as stored.
        jdc.ellipse(new MFRectF(left, top, right, bottom));
    }

}
