package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * Reads no bytes from the stream and draws nothing when played, so this record has no visible
 * effect.
 */
public class FloodFill implements MetaFileRecord{

	public void load(LittleEndianInputStream lis) throws IOException {
	}

	public void play(JDC jdc) {
	}

}
