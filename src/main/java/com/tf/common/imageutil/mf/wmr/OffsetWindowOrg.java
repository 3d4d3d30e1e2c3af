/*
 * Reads a window-origin offset stored y before x and hands it to the device context as x, y on
 * play.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class OffsetWindowOrg implements MetaFileRecord{
	private int x,y;
	
	public OffsetWindowOrg(){}
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		y = lis.readWORD();
		x = lis.readWORD();
	}
	
	public final void play(JDC jdc){
	    jdc.offsetWindowOrg(x, y);
	}
    public String toString() {
        return '[' + this.getClass().getName() + ']'+"\t y = "+y+" x = "+x;
    }

}
