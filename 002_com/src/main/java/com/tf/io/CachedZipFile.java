package com.tf.io;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;

/**
 * Java stub whose methods are all native. The protected constructor means callers obtain instances
 * through create.
 */
public class CachedZipFile extends ZenrefenStub {
	protected CachedZipFile() { }

	public static native CachedZipFile create(RoBinary data, DocumentSession session) throws RuntimeException, IOException;
	public native String getName();
	public native boolean hasEntry(String entryName);
}
