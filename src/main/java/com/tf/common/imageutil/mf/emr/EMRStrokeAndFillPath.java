package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF  StrokeAndFillPath record.
 *
 */
public class EMRStrokeAndFillPath extends EMRFillPath { 
    
    /**
     * Reuses EMRFillPath's loading, so only the JDC call differs.
     */
    public void play(JDC out) { 
        out.strokeAndFillPath();
    }    
}
