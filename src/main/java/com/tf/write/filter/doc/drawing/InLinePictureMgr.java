/*
 * Java binding for an inline picture manager that only nests a native IAsyncJob; its protected
 * constructor keeps new calls to this package and subclasses.
 */
package com.tf.write.filter.doc.drawing;

import com.tf.write.filter.im.async.IAsyncJob;

import zenrefen.jni.ZenrefenStub;

public class InLinePictureMgr extends ZenrefenStub {

	/**
	 * Prohibit initialize constructor.
	 */
	protected InLinePictureMgr() {
	}

	public static class AsyncJob extends ZenrefenStub implements IAsyncJob {
		protected AsyncJob() {
		}

		public native void run();

		public native int getType();

		public native long getWhen();

		public native int compareTo(IAsyncJob job);

	}

}
