package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.ExtLogFontW;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * Reads the handle index, then the extended font definition, and skips any remaining bytes.
 */
public class EMRExtCreateFontIndirectW extends EMRRecords {

	/** An enumerated value that specifies the handle index for the font object */
	int ihFont;
	/** Extended logical font definition */
	ExtLogFontW elfw;
	
	@Override
	public void load(LittleEndianInputStream lis) throws IOException {
		super.load(lis);
		lis.setLimit(getSize() - 8);
		
		ihFont = lis.readDWORD();
		elfw = new ExtLogFontW(lis);
		// Discards any bytes the font structure did not read, so the next record starts aligned.
		lis.skipRemains();
	}
	
	@Override
	public void play(JDC jdc) {
		jdc.extCreateFontIndirectW(ihFont, elfw);
	}
}
