package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

public class ShowReaderFactory extends ZenrefenStub {
	protected ShowReaderFactory() {
	}
	/**
	 * Chooses a reader implementation for the given content; creation may throw.
	 */
	public static native IShowReader createReader(RoBinary binary, DocumentSession documentSession) throws RuntimeException, Exception;
}
