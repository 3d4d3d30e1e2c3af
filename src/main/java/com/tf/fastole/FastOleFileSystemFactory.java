package com.tf.fastole;

import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * Fast OLE file system factory.
 * <p>
 * This factory creates a Fast Ole file system with RoBinary.
 */
public class FastOleFileSystemFactory extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystemFactory {
	/**
	 * The protected constructor stops direct instantiation.
	 */
	protected FastOleFileSystemFactory() {} // cannot be instantiated.
	/**
	 * Opens an OLE file system over the given bytes within the document session. Failure is
	 * reported as IOException or RuntimeException.
	 */
	public com.seltatec.ole.IOleFileSystem openFileSystem(RoBinary binary, com.seltatec.io.DocumentSession session) throws RuntimeException, IOException {
		// The POIFS file system does the work.
		return new com.tf.ole2.PoiFileSystemFactory().openFileSystem(binary, session);
	}
}
