package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF SetBKMode  EMR record.
 *
 */
public class EMRSetBKMode extends EMRSelectClipPath { 
    /**
     * Reuses the single-DWORD layout of SelectClipPath and only changes the JDC call.
     */
    public void play(JDC out) { 
        out.setBKMode(iMode);
    }    
}
