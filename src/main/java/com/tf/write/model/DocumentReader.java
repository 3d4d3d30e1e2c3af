/*
 * Reads a NativeInputStream into a Document in two steps. newReader binds the document, a
 * DocumentSession, the stream and flags for ignoring character and paragraph attributes. read then
 * takes no arguments and can throw IOException or ParseException.
 */
package com.tf.write.model;

import com.tf.io.native_.NativeInputStream;
import com.seltatec.io.DocumentSession;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;
import java.text.ParseException;

public class DocumentReader extends ZenrefenStub  {

	protected DocumentReader() {}

	/**
	 * Both boolean flags are fixed when the reader is built, so they can't be changed per call to
	 * read.
	 */
	public static native DocumentReader newReader(Document doc, DocumentSession session, NativeInputStream in, boolean ignoringCharAttrib, boolean ignoringParaAttrib);
    public native void read() throws RuntimeException, IOException, ParseException;
}
