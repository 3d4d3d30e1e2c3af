/*
 * Reads a text-output record and draws its text through the device context on play. The record
 * holds a start point stored y first, a byte count, option flags, an optional rectangle and then
 * the raw text bytes.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class ExtTextOut implements MetaFileRecord,
                                         LittleEndianSerializable{
    /**
     * Stays as the rectangle when the record stores none, so play always receives a non-null
     * bound.
     */
    private MFRectF bound = new MFRectF(0, 0, 1, 1);
    private int y,x,options;
    private byte text[];

    public ExtTextOut(){
    }

    public final void load(LittleEndianInputStream lis)
            throws IOException {
        y = lis.readWORD();
        x = lis.readWORD();
        int n = lis.readWORD();
        options = lis.readWORD();
        // rectangle present when the clipped or opaque option is set
        if ((options & 6) != 0) {
            bound.left = lis.readWORD();
            bound.top = lis.readWORD();
            bound.right = lis.readWORD();
            bound.bottom = lis.readWORD();
        }
        // The array is sized by n, the third word read, and filled from the stream right after the
        // optional rectangle.
        text = new byte[n];
        lis.readByteArray(text);
    }

    public final void play(JDC jdc) {
        jdc.extTextOut(x, y, text, options, bound);
    }

    public String toString() {
        // The text bytes are decoded with the platform default charset, for display only.
        return '[' + this.getClass().getName() +
               "]\t y = " + y + " x = " + x + " bound.x = " + bound.left +
               " bound.y = " + bound.top + " bound.w = " + bound.width() +
               " bound.h = " + bound.height() + "\n\t\t option = " +
               options + " text = " + new String(text);
    }
}
