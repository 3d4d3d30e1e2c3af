/*
 * Reads a point count followed by that many points and passes them to the device context as a
 * polyline.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class PolyLine  implements MetaFileRecord{
	
	private MFPointF points[];
	private int counts;
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		counts = lis.readWORD();
		points = new MFPointF[counts];
		for(int i=0; i<counts; i++)
			points[i] = new MFPointF(lis.readWORD(),lis.readWORD());
	}
	
	public final void play(JDC jdc){
		jdc.polyLine(points, counts);
	}
	
	public String toString(){
		return "[PolyLine]\t   count = "+counts;
	}
}
