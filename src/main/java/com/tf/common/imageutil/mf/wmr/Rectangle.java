/*
 * Reads a rectangle stored bottom, right, top, left and asks the device context to draw it,
 * passing the edges back in left, top, right, bottom order.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class Rectangle implements MetaFileRecord{
	
	private int bottom;
	private int left;
	private int right;
	private int top;
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		bottom = lis.readWORD();
		right  = lis.readWORD();
		top    = lis.readWORD();
		left   = lis.readWORD();
	}
	
	public final void play(JDC jdc){
		jdc.rectangle(left, top, right, bottom);
	}
}
