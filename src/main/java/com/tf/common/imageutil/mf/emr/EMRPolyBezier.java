/*
 * Loads exactly as EMRPolyLine and replays the points and count through polyBezier.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyBezier extends EMRPolyLine {
    public void play(JDC jdc) {
        jdc.polyBezier(points, cptl);
    }
}
