/*
 * Reuses the object index parsed by EMRSelectObject and asks jdc to delete that object instead of
 * selecting it.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRDeleteObject extends EMRSelectObject {

	@Override
	public void play(JDC jdc) {
		jdc.deleteObject(ihObject);
	}
}
