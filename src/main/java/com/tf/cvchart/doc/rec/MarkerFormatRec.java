/*
 * Native-backed marker record that declares ten marker type codes, numbered consecutively from 0
 * for no marker to 9 for the plus sign. It has no accessors of its own, only a protected
 * constructor.
 */
package com.tf.cvchart.doc.rec;

import zenrefen.jni.ZenrefenStub;

public class MarkerFormatRec extends ZenrefenStub {
	public static final short TYPE_NO_MARKER = 0;
	public static final short TYPE_SQUARE = 1;
	public static final short TYPE_DIAMOND = 2;
	public static final short TYPE_TRIANGLE = 3;
	public static final short TYPE_X = 4;
	public static final short TYPE_STAR = 5;
	public static final short TYPE_DOW_JONES = 6;
	public static final short TYPE_STANDARD_DEVIATION = 7;
	public static final short TYPE_CIRCLE = 8;
	public static final short TYPE_PLUS_SIGN = 9;

	protected MarkerFormatRec() {}

}
