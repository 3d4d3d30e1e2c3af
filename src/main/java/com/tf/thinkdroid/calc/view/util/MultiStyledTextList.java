/*
 * Handle type returned by PaintUtils.buildMultiStyledText; it adds only a protected constructor.
 */
package com.tf.thinkdroid.calc.view.util;

import zenrefen.jni.ZenrefenStub;

public class MultiStyledTextList extends ZenrefenStub {
	protected MultiStyledTextList() {}
}
