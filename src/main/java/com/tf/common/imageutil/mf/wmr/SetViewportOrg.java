/*
 * Reads the viewport origin from a record and sets it on the JDC during play. The stream holds y
 * before x, while play passes x before y. createClone makes a separate record with the same
 * coordinates, and toString prints both values in stored order.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetViewportOrg implements MetaFileRecord {
    // fields
    private int yOrg; // 01-02
    private int xOrg; // 03-04

    /**
     * Creates a copy of this record.
     * 
     * @return the copy
     */
    public final SetViewportOrg createClone() {
        SetViewportOrg svorg = new SetViewportOrg();
        svorg.xOrg = xOrg;
        svorg.yOrg = yOrg;
        return svorg;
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

        // Stored values 50 then 30 become yOrg 50 and xOrg 30, so this calls setViewportOrg(30,
        // 50).
        jdc.setViewportOrg(xOrg, yOrg);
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
