/*
 * Wide-character form of the text-output record: it reuses the parent's header parsing, replaces
 * only the text step to decode nChars UTF-16 units into a String, and replays it through
 * extTextOutW.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRExtTextOutW extends EMRExtTextOutA {
    public void loadingTextData(LittleEndianInputStream is) throws IOException {
        // convert the raw bytes orders.
        int count = emrText.getNChars();
        // Each character takes two bytes, so at most nSize / 2 fit; for example, nSize 100 allows
        // 50.
        if (count < 0 || count > getSize() / 2) {
            throw new IOException("Invalid character count: " + count);
        }
        byte[] strAry = new byte[count * 2];
        for (int i = 0; i < emrText.getNChars(); i++) {
            // The little-endian pair is swapped into big-endian order, which the "UTF-16" decoder
            // assumes without a byte-order mark; bytes 0x41 0x00 become 0x00 0x41, 'A'.
            strAry[2 * i + 1] = is.readByte();
            strAry[2 * i] = is.readByte();
        }
        text = new String(strAry, "UTF-16");
    }
    
    public void play(JDC jdc) {
        jdc.extTextOutW(iGraphicsMode, exScale, eyScale, emrText, text, rclBounds);
    }
}
