/*
 * Reads a text-drawing record and replays it on the JDC. load reads a byte count, that many raw
 * text bytes, a pad byte when the count is odd, and then the y and x position. play hands the
 * position and the undecoded bytes to textOut.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class TextOut implements MetaFileRecord, LittleEndianSerializable {
    // fields
    private int count; // 01-02
    private byte[] rawData; // 02-#(d/b/w)
    private int y; // # 1 - # 2
    private int x; // # 3 - # 4

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        count = lleis.readWORD(); // 01-02

        // A count of zero gives an empty array, and no pad byte follows because zero is even.
        rawData = new byte[count]; // 03-d
        lleis.readByteArray(rawData);

        // WORD aligned
        if (count % 2 != 0) {
            // The text is padded to a whole number of WORDs. For a count of 5, one extra byte is
            // skipped, so y starts 8 bytes into the record body (2 for the count plus 6 for text
            // and pad).
            lleis.readByte();
        }

        // The position comes after the text, with y stored before x.
        y = lleis.readWORD(); // b-c
        x = lleis.readWORD(); // d-e
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        // The bytes are passed undecoded, so turning them into characters happens inside the JDC.
        jdc.textOut(x, y, rawData);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // rawData is decoded with the platform default charset, for this printout only.
        return "[" + getClass().getName() + "]" + '\t' + " y = " + y + " x = " + x + '\n' + " rawData = "
                + new String(rawData);
    }
}
