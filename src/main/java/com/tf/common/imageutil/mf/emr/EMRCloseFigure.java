/*
 * Carries no fields of its own; replay only calls jdc.closeFigure.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRCloseFigure extends EMRRecords {

	@Override
	public void play(JDC jdc) {
		jdc.closeFigure();
	}
}
