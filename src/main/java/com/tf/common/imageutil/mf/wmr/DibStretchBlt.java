/*
 * Reads a stretched bitmap copy in this order: a 32-bit raster operation, then source and
 * destination rectangles stored height first, then the bitmap loaded into the supplied MetaBMP.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;
import com.tf.common.imageutil.mf.gdi.MetaBMP;

import java.io.IOException;

public class DibStretchBlt implements MetaFileRecord{
	private int rop2;

	private int sHeight;

	private int sWidth;

	private int sy;

	private int sx;

	private int dHeight;

	private int dWidth;

	private int dy;

	private int dx;

	private MetaBMP bmp;

	public DibStretchBlt(MetaBMP bmp){
		this.bmp = bmp;
	}

	public void load(LittleEndianInputStream lis) throws IOException {
		rop2 = lis.readInt();
		sHeight = lis.readWORD();
		sWidth = lis.readWORD();
		sy = lis.readWORD();
		sx = lis.readWORD();
		dHeight = lis.readWORD();
		dWidth = lis.readWORD();
		dy = lis.readWORD();
		dx = lis.readWORD();

		bmp.load(lis);

	}

	public void play(JDC jdc) {
		// The fields are reordered here to x, y, width, height, destination before source, with
		// the raster operation last.
		jdc.stretchDIBBits(dx, dy,dWidth,dHeight,sx, sy,sWidth ,sHeight, bmp, rop2);

	}

}
