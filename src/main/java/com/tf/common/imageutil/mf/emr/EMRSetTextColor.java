package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 *	This class reads and plays the
 *	EMF  SetTextColor EMR record.
 *
 */
public class EMRSetTextColor extends EMRSetBkColor { 
    /**
     * Same colour layout as SetBkColor, forwarded as the text colour.
     */
    public void play(JDC out) { 
        out.setTextColor(crColor);
    }    
}
