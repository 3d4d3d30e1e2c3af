package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF   SetStretchBltMode  EMR record.
 *
 */
public class EMRSetStretchBltMode extends EMRSelectClipPath { 
    /**
     * Same single-DWORD layout as SelectClipPath, forwarded as the stretch mode.
     */
    public void play(JDC out) { 
        out.setStretchBltMode(iMode);
    }        
}
