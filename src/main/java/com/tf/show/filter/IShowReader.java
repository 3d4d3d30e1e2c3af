/*
 * Contract for a reader: read takes content as a RoBinary plus a ShowDoc and may throw any
 * Exception, while ShowParserListener objects are added and removed by reference.
 */
package com.tf.show.filter;

import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.jproxy.ShowParserListener;
import com.seltatec.io.RoBinary;

public interface IShowReader {
	public void addParserListener(ShowParserListener parserListener);
	public DocumentProperties getDocumentProperties();
	public void read(RoBinary binary, ShowDoc showDocument) throws RuntimeException, Exception;
	public void removeParserListener(ShowParserListener parserListener);
}
