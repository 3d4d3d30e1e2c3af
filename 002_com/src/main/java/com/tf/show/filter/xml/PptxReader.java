package com.tf.show.filter.xml;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowDocumentProperties;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.io.RoBinary;

/**
 * XML package reader; both methods are native.
 */
public class PptxReader extends AbstractShowReader {
	protected PptxReader() {
	}
	@Override public native ShowDocumentProperties getDocumentProperties();
	@Override public native void read(RoBinary aDocPptx, ShowDoc aDoc) throws RuntimeException, ShowFilterException;
}
