package com.tf.write.export;

import zenrefen.jni.ZenrefenStub;

/**
 * Writes a document, or ranges of it, in one file format to the stream it was created with.
 */
public class WriteExporter extends ZenrefenStub {

	protected WriteExporter() {
	}

	public native void write() throws RuntimeException, java.io.IOException;
}
