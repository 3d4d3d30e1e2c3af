/*
 * Reads a record that scales the viewport extents by an x fraction and a y fraction, and replays
 * it on a JDC. load takes four WORDs from the stream. play, which relies on those values, forwards
 * them unchanged, and toString prints them raw for debugging.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class ScaleViewportExt implements MetaFileRecord {

    private int yDenom; // 01-02
    private int yNum; // 03-04
    private int xDenom; // 05-06
    private int xNum; // 07-08

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        // The stream holds the y pair first and each denominator before its numerator, so the
        // reads run in reverse of the argument order used in play.
        yDenom = lleis.readWORD(); // 01-02
        yNum = lleis.readWORD(); // 03-04
        xDenom = lleis.readWORD(); // 05-06
        xNum = lleis.readWORD(); // 07-08
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // Values are passed exactly as read; stored 1, 3, 2, 4 give yDenom 1, yNum 3, xDenom 2,
        // xNum 4, so the call becomes scaleViewportExtents(4, 2, 3, 1).
        jdc.scaleViewportExtents(xNum, xDenom, yNum, yDenom);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + getClass().getName() + "]" + '\t' + " yDenom = " + yDenom + " yNum = " + yNum + " xDenom = "
                + xDenom + " xNum = " + xNum;
    }
}
