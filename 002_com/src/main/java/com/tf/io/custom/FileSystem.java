package com.tf.io.custom;

import zenrefen.jni.ZenrefenStub;

public class FileSystem extends ZenrefenStub {
	protected FileSystem() { }

	public interface SecurityFileSystem {
	}
	
	/**
	 * Native static setter, so the security file system is set once for the whole process.
	 */
	public static native void setSecurityFileSystem(SecurityFileSystem securityFileSystem);
}
