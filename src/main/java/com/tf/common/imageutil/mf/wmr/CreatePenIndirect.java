/*
 * Reads a pen record (style, width, height and a 32-bit color) and creates that pen on the device
 * context when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class CreatePenIndirect implements MetaFileRecord {
    private int style;

    private int width;

    private int height;

    private int color;

    public final void load(LittleEndianInputStream lis)
            throws IOException {
        style = lis.readWORD();
        width = lis.readWORD();
        height = lis.readWORD();
        color = lis.readInt();
    }

    public final void play(JDC jdc) {
        // Height is not passed on; it appears only in toString. The handle is always -1.
        jdc.createPen(-1, style, width, color);
    }

    public String toString() {
        return "[Pen]\t   style = " + style + "   width = " + width
                + "   height = " + height + "   color = "
                + Integer.toHexString(color);
    }
}
