/*
 * Has no fields of its own; replay only calls jdc.endPath.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMREndPath extends EMRRecords {

	@Override
	public void play(JDC jdc) {
		jdc.endPath();
	}
}
