/*
 * Reuses the point loading of EMRLineTo but replays the point as moveToEx instead of lineTo.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRMoveToEx extends EMRLineTo {
    public void play(JDC jdc) {
        jdc.moveToEx(ptl);
    }
}
