package com.tf.thinkdroid.common.util;

import com.tf.io.custom.FileSystem;

import zenrefen.jni.ZenrefenStub;

public class AndroidSecurityFileSystem extends ZenrefenStub implements FileSystem.SecurityFileSystem {

	protected AndroidSecurityFileSystem() {
	}
	
	/**
	 * Created natively; the class derives from ZenrefenStub to bridge to the native instance.
	 */
	public native static AndroidSecurityFileSystem create$();
}
