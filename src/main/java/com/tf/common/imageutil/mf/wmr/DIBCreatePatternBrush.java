/*
 * Creates a pattern brush from a caller-supplied MetaBMP, passing handle -1 on play.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

public final class DIBCreatePatternBrush implements MetaFileRecord{
    
    private MetaBMP bmp;

    public DIBCreatePatternBrush(MetaBMP bmp){
    this.bmp = bmp;
    }

    public final void load(LittleEndianInputStream lis)throws IOException {
        lis.readWORD();
        // The first word is discarded. The bitmap is loaded only when the second word is zero;
        // otherwise bmp keeps its earlier state.
        if (lis.readWORD() == 0) {
            bmp.load(lis);
        }
    }

    public final void play(JDC jdc ){
     if(bmp != null) jdc.createPatternBrush(-1, bmp);
    }
}
