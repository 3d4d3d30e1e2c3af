/*
 * Exposes a single native static method that derives a byte from a chart document.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDoc;

import zenrefen.jni.ZenrefenStub;

public class ChartTypeParser extends ZenrefenStub {
	protected ChartTypeParser() {}

	public static native byte parse(ChartDoc chartDoc);
}
