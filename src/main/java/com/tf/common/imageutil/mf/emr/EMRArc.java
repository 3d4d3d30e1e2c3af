package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * EMR_ARC: the bounding box of the ellipse and the radial start and end points of the arc.
 */
public class EMRArc extends EMRRecords {
	MFRectF rclBox;
	MFPointF ptlStart;
	MFPointF ptlEnd;

	@Override
	public void load(LittleEndianInputStream lis) throws IOException {
		super.load(lis);
		lis.setLimit(getSize() - 8);
		rclBox = lis.readRect2DDoubleL();
		ptlStart = lis.readPoint2DDoubleL();
		ptlEnd = lis.readPoint2DDoubleL();
		lis.skipRemains();
	}

	@Override
	public void play(JDC jdc) {
		jdc.arc(rclBox, ptlStart, ptlEnd);
	}
}
