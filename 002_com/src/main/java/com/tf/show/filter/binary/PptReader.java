package com.tf.show.filter.binary;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowDocumentProperties;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.io.RoBinary;

/**
 * Binary presentation reader; both methods are native.
 */
public class PptReader extends AbstractShowReader {
	protected PptReader() {
	}
	@Override public native ShowDocumentProperties getDocumentProperties();
	@Override public native void read(RoBinary docMs, ShowDoc doc) throws RuntimeException, ShowFilterException;
}
