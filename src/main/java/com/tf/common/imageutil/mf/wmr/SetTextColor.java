/*
 * Reads a four-byte text color with readInt and, on play, passes it to the JDC's setTextColor. The
 * color stays a raw int rather than an MFColor. Calling play before load sets color zero.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetTextColor implements MetaFileRecord, LittleEndianSerializable {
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
        // Four bytes are consumed here, so the record body is a full DWORD rather than a single
        // WORD.
        color = lleis.readInt(); // 01-04
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setTextColor(color);
    }
}
