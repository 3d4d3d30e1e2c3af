/*
 * Reads no record data; playing it calls the argument-free createPatternBrush, not the bitmap
 * variant.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class CreatePatternBrush implements MetaFileRecord{

	public void load(LittleEndianInputStream lis) throws IOException {
	}

	public void play(JDC jdc) {
		jdc.createPatternBrush();

	}

}
