/*
 * Reads one WORD value and, on play, passes it unchanged to the JDC's setTextCharacterExtra. The
 * class and its methods are not final, so a subclass may change how the value is read or applied.
 * If load has not run, zero is passed.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class SetTextCharacterExtra implements MetaFileRecord {

    private int extra; // 01-02

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public void load(LittleEndianInputStream lleis) throws IOException {
        extra = lleis.readWORD(); // 01-02
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public void play(JDC jdc) {
        jdc.setTextCharacterExtra(extra);
    }

}
