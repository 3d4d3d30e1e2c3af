package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF ScaleWindowExtEX record.
 *
 */

public class EMRScaleWindowExtEX extends EMRScaleViewportExtEX { 
    /**
     * Reuses the parent's four-value layout and only sends it to the window extent instead of the
     * viewport.
     */
    public void play(JDC out) { 
        out.scaleWindowExtEx(xNum, xDenom, yNum, yDenom);
    }    
}
