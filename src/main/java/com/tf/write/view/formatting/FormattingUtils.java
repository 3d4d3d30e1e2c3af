/*
 * Holds one static native helper, getLineTop, which takes a LineView and an XML object and returns
 * a float.
 */
package com.tf.write.view.formatting;

import com.tf.write.model.XML;
import com.tf.write.view.LineView;

import zenrefen.jni.ZenrefenStub;

public class FormattingUtils extends ZenrefenStub {
	protected FormattingUtils() {
		super();
	}

	public native static float getLineTop(LineView lineView, XML xml);
}
