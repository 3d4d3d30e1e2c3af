package com.tf.io.custom;

import zenrefen.jni.ZenrefenStub;

public class FileSystem extends ZenrefenStub {
	protected FileSystem() { }

	public interface SecurityFileSystem {
	}
	
	/**
	 * Static setter, so the security file system is set once for the whole process.
	 */
	public static void setSecurityFileSystem(SecurityFileSystem securityFileSystem) {
		FileSystem.securityFileSystem = securityFileSystem;
	}

	private static SecurityFileSystem securityFileSystem;
}
