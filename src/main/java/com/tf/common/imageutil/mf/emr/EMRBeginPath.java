/*
 * Has no fields of its own; replay only calls jdc.beginPath on the device context.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRBeginPath extends EMRRecords {

	@Override
	public void play(JDC jdc) {
		jdc.beginPath();
	}
}
