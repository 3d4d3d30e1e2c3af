package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF  SetMetaRgn   EMR record.
 *
 */

public class EMRSetMetaRgn extends EMRRecords { 
    /**
     * This record has no body, so the inherited load is enough.
     */
    public void play(JDC out) { 
        out.setMetaRgn();
    }    
}
