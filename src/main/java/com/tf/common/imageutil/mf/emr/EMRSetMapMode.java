package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF   SetMapMode EMR record.
 *
 */
public class EMRSetMapMode extends EMRSelectClipPath { 
    /**
     * Same single-DWORD layout as SelectClipPath, forwarded as the mapping mode.
     */
    public void play(JDC out) { 
        out.setMapMode(iMode);
    }    
}
