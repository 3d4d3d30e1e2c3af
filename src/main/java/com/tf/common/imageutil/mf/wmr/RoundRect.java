/*
 * Reads one rounded-rectangle record from the stream and draws it through a JDC. load fills six
 * int fields, one WORD each, and play must run after it. play rebuilds the bounding box from four
 * of those fields and passes the two corner sizes along with it.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class RoundRect implements MetaFileRecord {
    // fields
    private int roundHeight; // 01-02
    private int roundWidth; // 03-04
    private int bottom; // 05-06
    private int right; // 07-08
    private int top; // 09-10
    private int left; // 11-12

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        // The record stores its values last-to-first (corner height, corner width, bottom, right,
        // top, left), so this read order has to stay as it is or every field gets a neighbour's
        // value.
        roundHeight = lleis.readWORD(); // 01-02
        roundWidth = lleis.readWORD(); // 03-04
        bottom = lleis.readWORD(); // 05-06
        right = lleis.readWORD(); // 07-08
        top = lleis.readWORD(); // 09-10
        left = lleis.readWORD(); // 11-12
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // The four edges are regrouped into left, top, right, bottom order; for example stored
        // bottom 80, right 120, top 30, left 40 become MFRectF(40, 30, 120, 80).
        MFRectF mFRect = new MFRectF(left, top, right, bottom);
        // Width is passed before height here, which is the reverse of the order load read them in.
        jdc.roundRect(mFRect, roundWidth, roundHeight);
    }
}
