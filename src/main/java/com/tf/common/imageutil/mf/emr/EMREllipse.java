/*
 * Reads an ellipse record's bounding box as an MFRectF and replays it with jdc.ellipse.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMREllipse extends EMRRecords {

	MFRectF rclBox;
	
	@Override
	public void load(LittleEndianInputStream lis) throws IOException {
		super.load(lis);
		// Limits the reads to this record's body, which excludes the 8-byte header.
		lis.setLimit(getSize() - 8);
		rclBox = lis.readRect2DDoubleL();
	}

	@Override
	public void play(JDC jdc) {
		jdc.ellipse(rclBox);
	}
}
