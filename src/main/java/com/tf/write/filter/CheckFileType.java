package com.tf.write.filter;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

/**
 * Finds the format of a document from its content.
 */
public class CheckFileType extends ZenrefenStub {

	protected CheckFileType() {
	}

	/**
	 * Returns the filter type of the content, or -1 when it is not a known word-processing format
	 * (it is then read as plain text).
	 */
	public static native int getType(RoBinary binary, DocumentSession session);
}
