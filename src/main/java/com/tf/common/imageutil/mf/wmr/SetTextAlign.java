/*
 * Reads one WORD text-alignment value and, on play, passes it to the JDC's setTextAlign. The value
 * is forwarded as one number, without being split into flags or checked. The class also declares
 * LittleEndianSerializable, and load consumes exactly two bytes.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetTextAlign implements MetaFileRecord, LittleEndianSerializable {
    // fields
    private int align; // 01-02

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        align = lleis.readWORD(); // 01-02
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setTextAlign(align);
    }
}
