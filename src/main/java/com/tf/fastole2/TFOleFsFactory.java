package com.tf.fastole2;

import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * Fast OLE file system factory.
 * <p>
 * This factory creates a Fast Ole file system with RoBinary.
 */
public class TFOleFsFactory extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystemFactory {
	/**
	 * The protected constructor stops direct instantiation.
	 */
	protected TFOleFsFactory() {} // cannot be instantiated.
	/**
	 * Opens the byte source as an OLE file system within the session, and may throw IOException or
	 * RuntimeException.
	 */
	public com.seltatec.ole.IOleFileSystem openFileSystem(RoBinary binary, com.seltatec.io.DocumentSession session) throws RuntimeException, IOException {
		// The POIFS file system does the work.
		return new com.tf.ole2.PoiFileSystemFactory().openFileSystem(binary, session);
	}
}
