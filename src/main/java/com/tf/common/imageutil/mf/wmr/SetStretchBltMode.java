/*
 * Reads one WORD stretch mode from the stream and, on play, forwards it to the JDC's
 * setStretchBltMode. Unlike most sibling records, the class and its methods are not final, so a
 * subclass can override how the value is read or applied.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class SetStretchBltMode implements MetaFileRecord {
    // fields
    private int stretchBltMode; // 01-02

    /**
     * @see com.tf.common.imageutil.mf.MetaFileRecord#load
     *      (com.tf.common.imageutil.mf.LittleEndianInputStream)
     */
    @Override
    public void load(LittleEndianInputStream lleis) throws IOException {
        stretchBltMode = lleis.readWORD(); // 01-02
    }

    /** @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC) */
    @Override
    public void play(JDC jdc) {
        jdc.setStretchBltMode(stretchBltMode);
    }

}
