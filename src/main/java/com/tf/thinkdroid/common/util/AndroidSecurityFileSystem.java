package com.tf.thinkdroid.common.util;

import com.tf.io.custom.FileSystem;

import zenrefen.jni.ZenrefenStub;

public class AndroidSecurityFileSystem extends ZenrefenStub implements FileSystem.SecurityFileSystem {

	protected AndroidSecurityFileSystem() {
	}
	
	/**
	 * Creates the security file system that DependencyInjector installs.
	 */
	public static AndroidSecurityFileSystem create$() {
		return new AndroidSecurityFileSystem();
	}
}
