/*
 * Has no fields of its own; replay only calls jdc.abortPath.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRAbortPath extends EMRRecords {

    @Override
    public void play(JDC jdc) {
        jdc.abortPath();
    }
}
