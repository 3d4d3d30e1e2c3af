package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF SetWindowExtEX record.
 *
 */
public class EMRSetWindowExtEx extends EMRSetViewportExtEx {    

    /**
     * Exposes the window extent so callers can size output from it before or without playing.
     */
    public Dim getExtents() { 
        return szlExtent;
    }
    
    public void play(JDC out) { 
        out.setWindowExtEx(szlExtent);
    }    
}
