/*
 * Builds an AndroidWMF when the shared manager asks for a Windows Metafile player, passing through
 * the placeable-header flag.
 */
package com.tf.common.imageutil.mf;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

public class AndroidWMFManager extends AndroidMetaImageManager {

	public AndroidWMFManager(RoBinary roBin, int headerOffset) {
		super(roBin, headerOffset);
	}
	@Override
	protected WMF createWMF(InputStream in, boolean pl) throws IOException {
		return new AndroidWMF(in, pl);
	}
}
