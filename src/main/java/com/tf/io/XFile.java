package com.tf.io;

import zenrefen.jni.ZenrefenStub;

public class XFile extends ZenrefenStub {
	protected XFile() { }
	
	/**
	 * Factory, and the only way to get an XFile because the constructor is protected.
	 */
	static public XFile create$(String filePath) {
		XFile file = new XFile();
		file.file = new java.io.File(filePath);
		return file;
	}

	public long length() {
		return file.length();
	}

	private java.io.File file;
}
