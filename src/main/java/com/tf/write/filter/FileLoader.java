package com.tf.write.filter;

import com.seltatec.io.DocumentSession;

import zenrefen.jni.ZenrefenStub;

/**
 * Gives the importer for a file type found by CheckFileType.
 */
public class FileLoader extends ZenrefenStub {

	protected FileLoader() {
	}

	/**
	 * Returns the importer for the type, or null when no importer reads it.
	 */
	public static native IWriteImporter getImporter(int type, DocumentSession session);
}
