/*
 * Loads exactly as EMRPolyLine16 and replays the points and count through polyBezierTo16.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRPolyBezierTo16 extends EMRPolyLine16{
    public void play(JDC jdc) {
        jdc.polyBezierTo16(points, cpts);
    }
}
