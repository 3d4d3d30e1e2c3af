/*
 * Reads a point count and that many word pairs, and passes them to the device context as a
 * polygon; toString lists every point.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class Polygon implements MetaFileRecord{
	
	private int counts ;
	private MFPointF points[];
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		counts = lis.readWORD();
		points = new MFPointF[counts];
		
		for (int i=0; i < counts; i++) {
			// Arguments are evaluated left to right, so each pair is read x first. A count of zero
			// gives an empty array.
			points[i] = new MFPointF(lis.readWORD(),lis.readWORD());
		}
	}
	
	
	public final void play(JDC jdc){
	    jdc.polyGon(points,counts);
	}
	
	public String toString() {
	    StringBuffer sba = new StringBuffer();
	    for (int i=0; i<counts; i++) {
	        sba.append("[ "+i+" ] :  "+ (points[i]).x +" , "+points[i].y+"\n");
	    }
	    return "[Polygon]\tcounts="+counts+"\n"+sba.toString();
	}
}
