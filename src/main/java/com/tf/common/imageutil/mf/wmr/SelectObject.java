/*
 * Reads a record holding one WORD object handle and, on play, hands it to the JDC's selectObject.
 * The record keeps only the bare number and holds no object of its own, so what the handle selects
 * is settled by the JDC when play runs.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SelectObject implements MetaFileRecord {

    // fields
    private int handle; // 01-02

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        handle = lleis.readWORD(); // 01-02
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.selectObject(handle);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text is a fixed short tag, unlike the class-name prefix printed by several sibling
        // records.
        return "[SelectObject] handle = " + handle;
    }
}
