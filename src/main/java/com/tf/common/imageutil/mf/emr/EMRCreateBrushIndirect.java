/*
 * Reads a brush-creation record, made of a handle index followed by a LogBrush32 built from the
 * stream. On replay it passes both to jdc.createBrushIndirect.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.LogBrush32;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRCreateBrushIndirect extends EMRRecords {

    private int ihBrush;
    private LogBrush32 lb;

    @Override
    public void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);
        lis.setLimit(getSize() - 8);
        // The index under which the brush is handed to jdc; object records such as deletes refer
        // to objects by an index like this.
        ihBrush = lis.readDWORD();
        lb = new LogBrush32(lis);
        // Skips any bytes LogBrush32 did not consume, keeping the stream on the next record.
        lis.skipRemains();
    }

    @Override
    public void play(JDC jdc) {
        jdc.createBrushIndirect(ihBrush, lb);
    }
}
