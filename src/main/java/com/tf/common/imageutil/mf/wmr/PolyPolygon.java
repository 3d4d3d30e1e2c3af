/*
 * Reads several polygons in one record: first a polygon count, then each polygon's point count,
 * then all points back to back. The flat point array and the lengths go to the device context
 * together.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PolyPolygon implements MetaFileRecord{
	
	private int polygonCount;
	private int[] eachPolygonLength;
	private MFPointF points[];
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		polygonCount = lis.readWORD();
		eachPolygonLength = new int [polygonCount];
		
		for(int ii=0; ii<polygonCount; ii++) {
			eachPolygonLength[ii] = lis.readWORD();
		}

		// Points are flattened in polygon order. For example, lengths 3 and 4 give seven points:
		// the first three belong to polygon 0 and the next four to polygon 1.
		List<MFPointF> pointList = new ArrayList<MFPointF>();
		for(int ii=0; ii<polygonCount; ii++) {
			for(int jj=0; jj<eachPolygonLength[ii]; jj++) {
				pointList.add(new MFPointF(lis.readWORD(), lis.readWORD()));
			}
		}
		points = pointList.toArray(new MFPointF[pointList.size()]);
	}
	
	public final void play(JDC jdc){
		jdc.polyPolyGon(points, eachPolygonLength, polygonCount);
	}
	
	public String toString(){
		return "[PolyPolygon]\tPolygonCount="+polygonCount;
	}
	
}
