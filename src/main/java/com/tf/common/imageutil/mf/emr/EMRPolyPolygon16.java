/*
 * Loads exactly as EMRPolyPolyline16 and replays the points and counts through polyPolyGon16.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyPolygon16 extends EMRPolyPolyline16 {
    public void play(JDC jdc) {
        jdc.polyPolyGon16(points, aPolyCounts, nPolys);
    }
}
