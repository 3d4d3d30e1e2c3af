/*
 * Builds an XmlSerializerWrapper that writes UTF-8 to the given stream; if setting the output
 * fails, the stack trace is printed and null is returned, so callers must check for null.
 */
package com.tf.io.xml;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Factory class for <code>xmlSerializer</code>.
 */
public final class XmlSerializerFactory {
	/** create <code>XmlSerializerWrapper</code>. */
	public static XmlSerializerWrapper create(OutputStream out) {
		XmlSerializerWrapper xmlSerializer;
		try {
			xmlSerializer = new XmlSerializerWrapper(out);
		} catch (IOException e) {
			e.printStackTrace();
			xmlSerializer = null;
		}
		return xmlSerializer;
	}
}
