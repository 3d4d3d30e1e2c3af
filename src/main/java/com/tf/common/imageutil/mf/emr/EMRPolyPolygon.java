/*
 * Loads exactly as EMRPolyPolyLine and replays the points and counts through polyPolyGon.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyPolygon extends EMRPolyPolyLine {
    public void play(JDC jdc) {
        jdc.polyPolyGon(pointl, aPolyCounts, nPolys);
    }
}
