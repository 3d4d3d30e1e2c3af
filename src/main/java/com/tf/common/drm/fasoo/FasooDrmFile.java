/*
 * Wraps one document path and asks the DRM handler, through its shared static handle, whether that
 * file may be edited, or decrypts it to another path. A return code of 0 means success.
 */
package com.tf.common.drm.fasoo;

import com.tf.base.TFLog;
import com.tf.common.drm.DRMException;

public class FasooDrmFile implements DrmDocument {
	public final String path;
	public FasooDrmFile(String path){
		this.path  = path;
	}
	@Override
	public final boolean isEditable2() {
		long returnCode = FasooDRMHandlerSpi.IsEditable(FasooDRMHandlerSpi.handle, path);
		if (returnCode == 0L) {
			TFLog.info(TFLog.Category.COMMON, "[DRM] isEditable() to succeeded !");
			return true;
		}
		else {
			// Any nonzero code is logged in hex and reported as not editable, not thrown.
			TFLog.warn(TFLog.Category.COMMON, "[DRM] isEditable() to Failure. [error code : " + Long.toHexString(returnCode) + "]");
			return false;
		}
	}

	@Override
	public void decryptTo(String drmPath) {
		long rc = FasooDRMHandlerSpi.DecryptTo(FasooDRMHandlerSpi.handle, path, drmPath);
		if(rc != 0L){
			TFLog.warn(TFLog.Category.COMMON, "[DRM] decryption to Failure. [errorCode : " + Long.toHexString(rc) + "]");
			// Unlike isEditable2, a failure here is thrown as DRMException with an empty message,
			// after the hex code is logged.
			throw new DRMException("");
		}else
			TFLog.info(TFLog.Category.COMMON, "[DRM] decryption to succeeded !");
	}
}
