/*
 * Reads a record that draws a device-independent bitmap scaled into a destination box, and replays
 * it on the JDC. The record keeps the MetaBMP passed to its constructor. load reads a four-byte
 * code, skips one WORD, reads eight box values, then has the bitmap load its own data from the
 * same stream. play forwards everything to stretchDIBBits.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

public final class StretchDIBits implements MetaFileRecord, LittleEndianSerializable {
    // fields
    private MetaBMP bmp;
    private int rop2; // 01-04
    private int sHeight; // 07-08
    private int sWidth; // 09-10
    private int sy; // 11-12
    private int sx; // 13-14
    private int dHeight; // 15-16
    private int dWidth; // 17-18
    private int dy; // 19-20
    private int dx; // 21-22

    /**
     * bmp must be non-null, because load calls bmp.load and play passes it on without any check.
     */
    public StretchDIBits(MetaBMP bmp) {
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

        // This WORD is read and discarded to keep the later fields in step. Without it, every
        // value after it would shift by two bytes and take its neighbour's data.
        lleis.readWORD(); // 05-06

        // The source box comes before the destination box, and each is stored as height, width, y,
        // x, so the reads run in reverse of play's argument order.
        sHeight = lleis.readWORD(); // 07-08
        sWidth = lleis.readWORD(); // 09-10
        sy = lleis.readWORD(); // 11-12
        sx = lleis.readWORD(); // 13-14
        dHeight = lleis.readWORD(); // 15-16
        dWidth = lleis.readWORD(); // 17-18
        dy = lleis.readWORD(); // 19-20
        // dx ends the fixed header and the bitmap data begins right after it, so this read must
        // happen before bmp.load.
        dx = lleis.readWORD(); // 21-22

        // bmp load
        bmp.load(lleis);
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // A source of 64x32 at (8,4) and a destination of 128x64 at (0,0) give stretchDIBBits(0,
        // 0, 128, 64, 8, 4, 64, 32, bmp, rop2).
        jdc.stretchDIBBits(dx, dy, dWidth, dHeight, sx, sy, sWidth, sHeight, bmp, rop2);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds the same three-line layout as StretchBlt's toString, with the code on the first
        // line, the source box on the second and the destination box on the third; the bitmap is
        // not printed.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getClass().getName());
        sb.append("]");
        sb.append('\t');
        sb.append(" rop2 = ");
        sb.append(rop2);
        sb.append("\n\t\t");
        sb.append("sHeight = ");
        sb.append(sHeight);
        sb.append(" sWidth = ");
        sb.append(sWidth);
        sb.append(" sy = ");
        sb.append(sy);
        sb.append(" sx = ");
        sb.append(sx);
        sb.append("\n\t\t");
        sb.append("dHeight = ");
        sb.append(dHeight);
        sb.append(" dWidth = ");
        sb.append(dWidth);
        sb.append(" dy = ");
        sb.append(dy);
        sb.append(" dx = ");
        sb.append(dx);

        return sb.toString();
    }
}
