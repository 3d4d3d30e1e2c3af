package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF    WidenPath record.
 *
 */

public class EMRWidenPath extends EMRRecords { 
    
    /**
     * A bodiless record, so the base load alone keeps the stream aligned.
     */
    public void play(JDC out) { 
        out.widenPath();
    }    
}
