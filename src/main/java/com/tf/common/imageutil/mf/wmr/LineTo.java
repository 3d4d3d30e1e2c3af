/*
 * Reads an end point stored y before x and asks the device context to draw a line to it.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class LineTo implements MetaFileRecord {
	private int x,y;
	
	public final void load(LittleEndianInputStream lis) throws IOException {
		y = lis.readWORD();
		x = lis.readWORD();		
	}
	
	public final void play(JDC jdc){
		jdc.lineTo(new MFPointF(x,y));
	    
	}

    public String toString() {
        // No separator comes before "y =", so the output reads like "x = 5y = 7".
        return '[' + this.getClass().getName() + ']'+"\tx = "+x+"y = "+y;
    }
}
