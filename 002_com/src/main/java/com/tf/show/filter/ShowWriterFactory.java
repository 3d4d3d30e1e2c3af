package com.tf.show.filter;

import com.tf.show.doc.ShowDoc;
import com.seltatec.io.DocumentSession;

import zenrefen.jni.ZenrefenStub;

public class ShowWriterFactory extends ZenrefenStub {
	protected ShowWriterFactory() {
	}
	/**
	 * The writer is bound to its path, document and type when it is created.
	 */
	public static native IShowWriter createWriter(String path, ShowDoc showDoc, DocumentSession documentSession, int nDocType);
}
