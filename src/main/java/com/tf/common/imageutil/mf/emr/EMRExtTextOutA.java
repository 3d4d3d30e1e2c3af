/*
 * Reads an ANSI text-output record (bounds, graphics mode, x and y scale, the EmrText header, then
 * the text bytes) and replays it through extTextOutA. Reading the text is split into
 * loadingTextData so the wide-character subclass can override only that step and reuse this header
 * parsing.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.EmrText;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRExtTextOutA extends EMRRecords {
    MFRectF rclBounds; // RECTL struct
    int iGraphicsMode;
    float exScale;
    float eyScale;
    EmrText emrText;

    byte[] rawData;
    String text;
    
    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);
        is.setLimit(getSize() - 8);

        // rclBounds
        rclBounds = is.readRect2DDoubleL();
        iGraphicsMode = is.readDWORD();

        exScale = is.readFloat();
        eyScale = is.readFloat();

        emrText = new EmrText(is);
        // This must follow the EmrText construction, because the character count comes from
        // emrText.
        loadingTextData(is);

        // EmrText contains optional members
        is.skipRemains();
    }
    
    public void loadingTextData(LittleEndianInputStream is) throws IOException {
        int count = emrText.getNChars();
        // A count above nSize cannot fit in the record, so it is rejected before the byte array is
        // allocated.
        if (count < 0 || count > getSize()) {
            throw new IOException("Invalid character count: " + count);
        }
        rawData = new byte[count];
        is.readByteArray(rawData);
    }
    
    public void play(JDC jdc) {
        jdc.extTextOutA(iGraphicsMode, exScale, eyScale, emrText, rawData, rclBounds);
    }
}
