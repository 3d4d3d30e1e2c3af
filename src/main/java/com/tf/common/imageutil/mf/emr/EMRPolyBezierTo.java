/*
 * Loads exactly as EMRPolyLine and replays the points and count through polyBezierTo.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyBezierTo extends EMRPolyLine {
    public void play(JDC jdc) {
        jdc.polyBezierTo(points, cptl);
    }
}
