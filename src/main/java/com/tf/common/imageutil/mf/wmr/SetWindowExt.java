/*
 * Reads the window extents from a record and applies them to the JDC on play. load reads y before
 * x, and play passes them as x, y. createClone returns a separate record with the same two
 * extents, and toString prints both.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetWindowExt implements MetaFileRecord {
    // fields
    private int yExt; // 01-02
    private int xExt; // 03-04

    /**
     * Creates a copy of this record.
     * 
     * @return the copy
     */
    public final SetWindowExt createClone() {
        SetWindowExt swext = new SetWindowExt();
        swext.xExt = xExt;
        swext.yExt = yExt;
        return swext;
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
        yExt = lleis.readWORD(); // 01-02
        xExt = lleis.readWORD(); // 03-04
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // A record storing 1000 then 2000 gives yExt 1000 and xExt 2000, and play calls
        // setWindowExt(2000, 1000).
        jdc.setWindowExt(xExt, yExt);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + getClass().getName() + "]" + '\t' + " yExt = " + yExt + " xExt = " + xExt;
    }
}
