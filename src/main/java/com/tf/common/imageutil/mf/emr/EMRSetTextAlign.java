package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF  SetTextAlign  EMR record.
 *
 */
public class EMRSetTextAlign extends EMRSelectClipPath { 
    /**
     * Same single-DWORD layout as SelectClipPath, the value is forwarded as the alignment flags.
     */
    public void play(JDC out) { 
        out.setTextAlign(iMode);
    }    
}
