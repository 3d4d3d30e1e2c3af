/*
 * Reads a record that scales the window extents by an x fraction and a y fraction, and replays it
 * on a JDC. load reads four WORDs and play, which must follow it, passes them unchanged as x
 * numerator, x denominator, y numerator and y denominator. toString prints the raw values.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class ScaleWindowExt implements MetaFileRecord {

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
        // The y pair is stored first, with each denominator ahead of its numerator, so this
        // sequence mirrors play's argument list backwards.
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
        // For stored values 5, 10, 2, 6 the fields become yDenom 5, yNum 10, xDenom 2 and xNum 6,
        // and the call is scaleWindowExtents(6, 2, 10, 5).
        jdc.scaleWindowExtents(xNum, xDenom, yNum, yDenom);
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
