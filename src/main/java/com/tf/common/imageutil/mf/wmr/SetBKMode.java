/*
 * Reads one WORD background-mode value and, on play, passes it to the JDC's setBKMode without any
 * range check. Interpreting the number is left entirely to the context, and a play before load
 * passes zero.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetBKMode implements MetaFileRecord {
    // fields
    private int bkMode; // 01-02

    /**
     * @see com.tf.common.imageutil.mf.MetaFileRecord#load
     *      (com.tf.common.imageutil.mf.LittleEndianInputStream)
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        bkMode = lleis.readWORD(); // 01-02
    }

    /**
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setBKMode(bkMode);
    }
}
