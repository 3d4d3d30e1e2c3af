/*
 * Parses exactly like EMRIntersectClipRect and differs only on replay, where rectlClip goes to
 * jdc.excludeClipRect. It also carries the ExcludeClipRectRecord type.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.ExcludeClipRectRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRExcludeClipRect extends EMRIntersectClipRect implements ExcludeClipRectRecord {

	@Override
	public void play(JDC jdc) {
		jdc.excludeClipRect(rectlClip);
	}
}
