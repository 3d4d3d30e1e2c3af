/*
 * Builds an AndroidEMF from the metafile stream when the shared manager asks for a player through
 * createEMF.
 */
package com.tf.common.imageutil.mf;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

public class AndroidEMFManager extends AndroidMetaImageManager {

	public AndroidEMFManager(RoBinary roBin, int headerOffset) {
		super(roBin, headerOffset);
	}
	
	@Override
	protected EMF createEMF(InputStream in) throws IOException {
		return new AndroidEMF(in);
	}

}
