package com.tf.show.filter.xml;

import com.tf.io.native_.NativeOutputStream;
import com.tf.show.filter.AbstractShowWriter;

import java.io.IOException;

/**
 * XML presentation writer; the method is native.
 */
public class PptXWriter extends AbstractShowWriter {
	protected PptXWriter() {
	}
	/**
	 * The second argument is named path here but is the encryptPassword parameter of IShowWriter.
	 */
	@Override public native void write(NativeOutputStream outputStream, String path, int nDocType) throws RuntimeException, IOException;
}
