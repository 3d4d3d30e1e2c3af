/*
 * Loads exactly as EMRPolyLine and replays the points and count through polyGon.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolygon extends EMRPolyLine {
    public void play(JDC jdc) {
        jdc.polyGon(points, cptl);
    }
}
