/*
 * Java binding for a drawing manager whose logic is native: it nests a finish hook and an
 * asynchronous job type, each with native method bodies, beside a public header-size constant.
 */
package com.tf.write.filter.doc.drawing;

import com.tf.write.filter.im.async.IAsyncJob;
import com.tf.write.filter.im.async.IFinishHook;

import zenrefen.jni.ZenrefenStub;

public class DrawingMgr extends ZenrefenStub {

	/**
	 * Prohibit initialize constructor.
	 */
	protected DrawingMgr() {
	}

	/**
	 * No Java code in this class reads this constant.
	 */
	public static final int COMHDRSIZE = 8;

	public static class Hook extends ZenrefenStub implements IFinishHook {
		protected Hook() {
		}

		public native void doit();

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
