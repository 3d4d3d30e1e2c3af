/*
 * Java binding that only nests an IAsyncJob whose run, getType, getWhen and compareTo are all
 * implemented natively.
 */
package com.tf.write.filter.docx.im;

import com.tf.write.filter.im.async.IAsyncJob;

import zenrefen.jni.ZenrefenStub;

public class WordprocessingMLHandler extends ZenrefenStub {

	/**
	 * Prohibit initialize constructor.
	 */
	protected WordprocessingMLHandler() {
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
