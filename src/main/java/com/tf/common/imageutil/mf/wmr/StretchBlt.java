/*
 * Reads a bitmap-stretching record and replays it through the JDC. The record keeps the MetaBMP
 * given to its constructor. load reads nine header values, then lets that bitmap read its own data
 * from the same stream. play passes the destination box, the source box, the bitmap and the
 * four-byte code to stretchBlt.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

public final class StretchBlt implements MetaFileRecord, LittleEndianSerializable {
    // fields
    private MetaBMP bmp;
    private int rop2; // 01-04
    private int sHeight; // 05-06
    private int sWidth; // 07-08
    private int sy; // 09-10
    private int sx; // 11-12
    private int dHeight; // 13-14
    private int dWidth; // 15-16
    private int dy; // 17-18
    private int dx; // 19-20

    /**
     * bmp must not be null, since load and play use it directly without a check.
     */
    public StretchBlt(MetaBMP bmp) {
        this.bmp = bmp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        // read attributes
        rop2 = lleis.readInt(); // 01-04
        // After the four-byte code come the source box and then the destination box, each stored
        // as height, width, y, x, which is the reverse of how play passes them.
        sHeight = lleis.readWORD(); // 05-06
        sWidth = lleis.readWORD(); // 07-08
        sy = lleis.readWORD(); // 09-10
        sx = lleis.readWORD(); // 11-12
        dHeight = lleis.readWORD(); // 13-14
        dWidth = lleis.readWORD(); // 15-16
        dy = lleis.readWORD(); // 17-18
        // dx is the last header field and the bitmap data follows right after it, so bmp.load has
        // to run after this read, on the same stream.
        dx = lleis.readWORD(); // 19-20

        // bmp load
        bmp.load(lleis);
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // Destination comes before source, and the bitmap and code go last. For example, a source
        // box of 50x40 at (0,0) and a destination of 100x80 at (10,20) give stretchBlt(10, 20,
        // 100, 80, 0, 0, 50, 40, bmp, rop2).
        jdc.stretchBlt(dx, dy, dWidth, dHeight, sx, sy, sWidth, sHeight, bmp, rop2);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the header values on three lines; the bitmap itself is not included.
        return "[" + getClass().getName() + "]" + '\t' + " rop2 = " + rop2 + "\n\t\t" + "sHeight = " + sHeight

        + " sWidth = " + sWidth + " sy = " + sy + " sx = " + sx + "\n\t\t" + "dHeight = " + dHeight + " dWidth = "
                + dWidth + " dy = " + dy + " dx = " + dx;
    }
}
