/*
 * Reads a point stored y before x and passes it to the device context's moveToEx when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class MoveTo implements MetaFileRecord{
	private int x,y;
	
	public MoveTo(){}

	public final void load(LittleEndianInputStream lis) throws IOException{
		y = lis.readWORD();
		x = lis.readWORD();
	}
	
	public final void play(JDC jdc){
	    jdc.moveToEx(new MFPointF(x, y));
	}

}
