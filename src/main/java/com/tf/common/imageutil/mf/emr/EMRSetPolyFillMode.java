package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF   SetPolyFillMode  EMR record.
 *
 */
public class EMRSetPolyFillMode extends EMRSelectClipPath { 
    /**
     * Same single-DWORD layout as SelectClipPath, forwarded as the polygon fill mode.
     */
    public void play(JDC out) { 
        out.setPolyFillMode(iMode);
    }    
}
