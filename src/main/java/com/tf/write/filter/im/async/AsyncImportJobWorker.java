/*
 * Static native entry points for an import job worker: installing an IAsyncImportJobDelegator,
 * checking readiness and finishing with a flag.
 */
package com.tf.write.filter.im.async;

import com.tf.write.filter.im.async.jproxy.IAsyncImportJobDelegator;

import zenrefen.jni.ZenrefenStub;

public class AsyncImportJobWorker extends ZenrefenStub {
	
	protected AsyncImportJobWorker() {
	}

	public static native void setDelegator(IAsyncImportJobDelegator delegator);

	public static native boolean isReady();
	
	public static native void finish(boolean is_f_r_m_t_r);

}
