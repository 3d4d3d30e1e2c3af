/*
 * Reads one WORD polygon-fill-mode value and, on play, hands it unchanged to the JDC's
 * setPolyFillMode. The record stores only this number, and play must follow load or zero is
 * passed.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetPolyFillMode implements MetaFileRecord {
    // fields
    private int polyFillMode; // 01-02

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        polyFillMode = lleis.readWORD(); // 01-02
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setPolyFillMode(polyFillMode);
    }
}
