/*
 * Reads a record that names a clip region by a single WORD and, on play, passes that number to the
 * JDC's selectClipRegion. If play runs before load, region is still zero and zero is passed.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class SelectClipRgn implements MetaFileRecord {
    // fields
    int region; // 01-02

    /**
     * @see com.tf.common.imageutil.mf.MetaFileRecord#load
     *      (com.tf.common.imageutil.mf.LittleEndianInputStream)
     */
    @Override
    public void load(LittleEndianInputStream lleis) throws IOException {
        region = lleis.readWORD(); // 01-02

    }

    /**
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public void play(JDC jdc) {
        jdc.selectClipRegion(region);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + getClass().getName() + "]" + '\t' + "region = " + region + "===== TO DO Nothing ";
    }
}
