/*
 * Reads two WORDs, a break count and then a break extra, and on play forwards both to the JDC's
 * setTextJustification.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class SetTextJustification implements MetaFileRecord {

    // fields
    private int nBreakCount; // 01-02
    private int nBreakExtra; // 03-04

    /** @see com.tf.common.imageutil.mf.MetaFileRecord#load */
    @Override
    public void load(LittleEndianInputStream lleis) throws IOException {
        nBreakCount = lleis.readWORD(); // 01-02
        nBreakExtra = lleis.readWORD(); // 03-04
    }

    /** @see com.tf.common.imageutil.mf.MetaFileRecord#play */
    @Override
    public void play(JDC jdc) {
        // The extra goes before the count, the reverse of the read order; stored 3 then 12 becomes
        // setTextJustification(12, 3).
        jdc.setTextJustification(nBreakExtra, nBreakCount);
    }
}
