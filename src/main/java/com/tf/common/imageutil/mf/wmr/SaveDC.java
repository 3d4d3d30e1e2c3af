package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

/**
 * META_SAVEDC: saves the state of the device context for a later RestoreDC. It has no parameters.
 */
public final class SaveDC implements MetaFileRecord {

	public final void load(LittleEndianInputStream lis) {
	}

	public final void play(JDC jdc) {
		jdc.saveDC();
	}
}
