package com.tf.io;

import zenrefen.jni.ZenrefenStub;

public class XFUtil extends ZenrefenStub {
	protected XFUtil() { }

	/**
	 * Native rename from srcpath to dstpath. The boolean reports whether it worked.
	 */
	static public native boolean smartRenameTo(String srcpath, String dstpath);
}
