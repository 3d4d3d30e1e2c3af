/*
 * Reads the window origin from a record and sets it on the JDC during play. The stream holds y
 * first and x second, and play swaps them into x, y order. createClone yields a separate record
 * with the same coordinates, and toString prints them.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetWindowOrg implements MetaFileRecord {
    // fields
    private int yOrg; // 01-02
    private int xOrg; // 03-04

    /**
     * Creates a copy of this record.
     * 
     * @return the copy
     */
    public final SetWindowOrg createClone() {
        SetWindowOrg swogr = new SetWindowOrg();
        swogr.xOrg = xOrg;
        swogr.yOrg = yOrg;
        return swogr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        yOrg = lleis.readWORD(); // 01-02
        xOrg = lleis.readWORD(); // 03-04
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // A stored pair of -10 then 25 gives yOrg -10 and xOrg 25, so the call is setWindowOrg(25,
        // -10).
        jdc.setWindowOrg(xOrg, yOrg);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + getClass().getName() + "]" + '\t' + " yOrg = " + yOrg + " xOrg = " + xOrg;
    }
}
