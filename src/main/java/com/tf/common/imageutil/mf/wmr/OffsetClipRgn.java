/*
 * Reads an offset stored y before x and asks the device context to shift the clipping region by it
 * when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class OffsetClipRgn  implements MetaFileRecord{

	private int x ;
	private int y;
	
	public OffsetClipRgn(){}
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		y = lis.readWORD();
		x = lis.readWORD();
	}

	public final void play(JDC jdc) {
		jdc.offsetClipRgn(x, y);
	}

}
