package com.tf.write.export;

import com.tf.write.model.Document;
import com.tf.write.model.Range;

import zenrefen.jni.ZenrefenStub;
import zenrefen.jni.io.OutputStream_jni;

/**
 * Gives the exporter of a file format for a document and an output stream.
 */
public class WriteExporterCreator extends ZenrefenStub {

	protected WriteExporterCreator() {
	}

	public static native WriteExporter getRtfWriter(OutputStream_jni out, Document doc);

	/**
	 * Writes only the given ranges, as a copy to the clipboard does.
	 */
	public static native WriteExporter getRtfWriter(OutputStream_jni out, Document doc, Range[] ranges);

	public static native WriteExporter getOpenXMLWriter(OutputStream_jni out, Document doc);
}
