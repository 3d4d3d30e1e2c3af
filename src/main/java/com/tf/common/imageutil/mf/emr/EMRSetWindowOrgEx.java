package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF   SetWindowOrgEx  EMR record.
 *
 */

public class EMRSetWindowOrgEx extends EMRSetViewportOrgEx { 
    public void play(JDC out) { 
        // Same point layout as SetViewportOrgEx, applied to the window origin.
        out.setWindowOrgEx(ptlOrigin);
    }    
}
