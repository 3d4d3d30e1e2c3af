package com.tf.io;

import zenrefen.jni.ZenrefenStub;

public class XFile extends ZenrefenStub {
	protected XFile() { }
	
	/**
	 * Native factory, and the only way to get an XFile because the constructor is protected.
	 */
	static public native XFile create$(String filePath);
	public native long length();
}
