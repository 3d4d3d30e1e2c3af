/*
 * Parses exactly like EMRArc and replays the same box, start point and end point through
 * jdc.chord.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRChord extends EMRArc {

	@Override
	public void play(JDC jdc) {
		jdc.chord(rclBox, ptlStart, ptlEnd);
	}
}
