/*
 * Reads an offset stored y before x and passes it on as x, y to move the viewport origin when
 * played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class OffsetViewportOrg implements MetaFileRecord {
    private int x, y;

    public OffsetViewportOrg() {}

    public final void load(LittleEndianInputStream lis)
            throws IOException {
        y = lis.readWORD();
        x = lis.readWORD();
    }

    public final void play(JDC jdc) {
        jdc.offsetViewportOrg(x, y);
    }

    public String toString() {
        return '[' + this.getClass().getName() + "]\t y = " + y + " x = " + x;
    }
}
