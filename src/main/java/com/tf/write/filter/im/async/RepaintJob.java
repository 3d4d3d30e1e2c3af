/*
 * Natively implemented repainting job; besides the IAsyncJob methods it reports an offset and a
 * story id.
 */
package com.tf.write.filter.im.async;

import zenrefen.jni.ZenrefenStub;

public class RepaintJob extends ZenrefenStub implements IAsyncJob.IRepaintingJob {

	public native int getType();

	public native void run();

	public native int getOffset();

	public native int getStoryId();

	public native long getWhen();

	public native int compareTo(IAsyncJob job);

}
