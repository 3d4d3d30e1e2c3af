package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * Restores a saved state of the device context. The stored word is read as a signed value, so a
 * negative relative index keeps its sign.
 */
public final class RestoreDC implements MetaFileRecord{
	int handle;

	public final void load(LittleEndianInputStream lis)
				throws IOException{
		handle = lis.readWORD();
	}

	public final void play(JDC jdc){
	    jdc.restoreDC(handle);
	}
					   
	public String toString() {
      return '[' + this.getClass().getName() + "] handle = " + handle;
	}

}
