/*
 * Reads a four-byte color with readDWORD and, on play, passes it to the JDC's setBKColor. The
 * value is kept as a plain int, not an MFColor, and is forwarded as read.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetBKColor implements MetaFileRecord {
    // fields
    private int color; // 01-04

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        // This field takes a full DWORD, so the record body is four bytes, twice the size of the
        // single-WORD setting records.
        color = lleis.readDWORD(); // 01-04
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setBKColor(color);
    }

}
