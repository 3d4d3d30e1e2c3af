/*
 * Reads no record data; when played it only calls the device context's argument-free
 * createPallette.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class CreatePallette  implements MetaFileRecord{

	public void load(LittleEndianInputStream lis) throws IOException {
		
	}

	public void play(JDC jdc) {
		jdc.createPallette();
	}

}
