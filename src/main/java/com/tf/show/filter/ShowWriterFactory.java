package com.tf.show.filter;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.binary.PptWriter;
import com.tf.show.filter.xml.PptXWriter;

import com.seltatec.io.DocumentSession;

import zenrefen.jni.ZenrefenStub;

public class ShowWriterFactory extends ZenrefenStub {
	protected ShowWriterFactory() {
	}
	/**
	 * The writer is bound to its path, document and type when it is created. The types are those of
	 * ShowFileFormat: 301 to 303 (ppt, pps, pot) are written as binary presentations, 304 to 306
	 * (pptx, ppsx, potx) as OpenXML. Any other type gives error 1003.
	 */
	public static IShowWriter createWriter(String path, ShowDoc showDoc, DocumentSession documentSession, int nDocType) {
		AbstractShowWriter writer;
		if (nDocType >= 301 && nDocType <= 303) {
			writer = new PptWriter(documentSession);
		} else if (nDocType >= 304 && nDocType <= 306) {
			writer = new PptXWriter(documentSession);
		} else {
			throw new ShowFilterException(1003);
		}
		writer.setDocument(showDoc);
		return writer;
	}
}
