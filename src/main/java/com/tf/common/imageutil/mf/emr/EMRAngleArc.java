/*
 * Reads an angle-arc record, which holds a center point, a radius, and start and sweep angles as
 * floats. It replays the record through jdc.angleArc, with the center split into x and y.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFPoint;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRAngleArc extends EMRRecords {

    private MFPoint ptlCenter;
    /** Radius */
    private int nRadius;
    /** Start angle */
    private float eStartAngle;
    /** Sweep angle */
    private float eSweepAngle;
    
    @Override
    public final void load(LittleEndianInputStream lis) throws IOException {
        super.load(lis);
        // Bounds the reads to the record body, which is its size less the 8-byte header.
        lis.setLimit(getSize() - 8);
        ptlCenter = lis.readPointL();
        nRadius = lis.readDWORD();
        eStartAngle = lis.readFloat();
        eSweepAngle = lis.readFloat();
        // Skips any trailing bytes so that the next record begins at its boundary.
        lis.skipRemains();
    }
    
	@Override
	public void play(JDC jdc) {
		jdc.angleArc(ptlCenter.x, ptlCenter.y, nRadius, eStartAngle, eSweepAngle);
	}
}
