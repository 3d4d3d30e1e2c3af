package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

/**
 * Loads exactly as EMRPolyLine16 and replays the points and count through polyBezier16.
 */
public class EMRPolyBezier16 extends EMRPolyLine16 {
    public void play(JDC jdc) {
        jdc.polyBezier16(points, cpts);
    }
}
