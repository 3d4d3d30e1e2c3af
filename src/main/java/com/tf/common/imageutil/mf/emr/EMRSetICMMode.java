package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF   SetICMMode EMR record.
 *
 */
public class EMRSetICMMode extends EMRSelectClipPath { 
    /**
     * Same single-DWORD layout as SelectClipPath, forwarded as the ICM mode.
     */
    public void play(JDC out) { 
        out.setICMMode(iMode);
    }    
}
