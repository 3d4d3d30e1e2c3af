/*
 * Reads a single-pixel record and, on play, paints one point on the JDC in the stored color. load
 * takes a color reference and then two WORD coordinates. play wraps the coordinates in an MFPointF
 * before calling setPixelV.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetPixel implements MetaFileRecord {
    // fields
    private MFColor color; // 01-06 color includes 05 : flag 06 : reserved
    /**
     * The fields are declared x before y, but the stream stores y first, so the declaration order
     * here does not follow the read order.
     */
    private int x; // 09-10
    private int y; // 07-08

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        color = lleis.readColorRef(); // 01-06
        y = lleis.readWORD(); // 07-08
        x = lleis.readWORD(); // 09-10
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // x goes first into the point even though it was read last; stored y 15 and x 40 give the
        // point (40, 15).
        MFPointF point = new MFPointF(x, y);
        jdc.setPixelV(point, color);
    }
}
