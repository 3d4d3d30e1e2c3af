/*
 * getContext maps a Document to a native ImportContext, and isDone returns a native boolean
 * status.
 */
package com.tf.write.filter.im.async;

import com.tf.write.model.Document;

import zenrefen.jni.ZenrefenStub;

public class ImportContext extends ZenrefenStub {

	public static native ImportContext getContext(Document doc);

	public native boolean isDone();

}
