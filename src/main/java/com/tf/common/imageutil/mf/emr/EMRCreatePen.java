/*
 * Reads a pen-creation record, made of a handle index and a LogPen parsed from the stream. Replay
 * passes both to jdc.createPenIndirect.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.LogPen;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRCreatePen extends EMRRecords {
    
    int ihPen;
    LogPen lopn;
	
    @Override
    public void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);
        // Bounds the reads to the record body, which is its size less the 8-byte header.
        lis.setLimit(getSize() - 8);
        
        ihPen = lis.readDWORD();
        lopn = new LogPen(lis);
    }

    @Override
    public void play(JDC jdc) {
        jdc.createPenIndirect(ihPen, lopn);
    }
}
