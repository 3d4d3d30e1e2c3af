/*
 * Loads exactly as EMRPolyLine and replays the points and count through polyLineTo.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyLineTo extends EMRPolyLine {
    public void play(JDC jdc) {
        jdc.polyLineTo(points, cptl);
    }
}
