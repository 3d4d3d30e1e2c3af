/*
 * Replays by calling realizePalette on the device context; loading reads only nSize.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRRealizePalette extends EMRRecords{
    public void play(JDC jdc) {
        jdc.realizePalette();
    }

}
