package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF  SetBrushOrgEx   EMR record.
 *
 */

public class EMRSetBrushOrgEx extends EMRSetViewportOrgEx { 
    /**
     * Shares the point layout of SetViewportOrgEx and forwards it as the brush origin.
     */
    public void play(JDC out) { 
        out.setBrushOrgEx(ptlOrigin);
    }    
    
}
