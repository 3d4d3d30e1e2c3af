/*
 * An IAsyncJob whose type, run, getWhen and ordering are all implemented natively.
 */
package com.tf.write.filter.im.async;

import zenrefen.jni.ZenrefenStub;

public class FinalJob extends ZenrefenStub implements IAsyncJob {

	public native int getType();

	public native void run();

	public native long getWhen();

	public native int compareTo(IAsyncJob job);

}
