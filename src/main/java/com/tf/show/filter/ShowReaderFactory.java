package com.tf.show.filter;

import com.tf.show.filter.binary.PptReader;
import com.tf.show.filter.xml.PptxReader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import zenrefen.jni.ZenrefenStub;

public class ShowReaderFactory extends ZenrefenStub {
	protected ShowReaderFactory() {
	}
	/**
	 * Chooses a reader implementation for the given content; creation may throw. Content that
	 * is no presentation gives error 1003.
	 */
	public static IShowReader createReader(RoBinary binary, DocumentSession documentSession) throws RuntimeException, Exception {
		int type = ShowFileFormat.getDocumentFilterType(documentSession.getUri(), binary);
		if (type >= 304) {
			return new PptxReader(documentSession);
		}
		if (type >= 301) {
			return new PptReader(documentSession);
		}
		throw new ShowFilterException(1003);
	}
}
