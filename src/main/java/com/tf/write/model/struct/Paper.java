/*
 * Native page geometry exposing the width and the left and right margins. Its int constants
 * include four defaults numbered 1 to 4, a ruler default of 0, a minimum of 1 line per page and a
 * pitch range of 272 to 31680 per page.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class Paper extends ZenrefenStub
{
	public static final int DEFAULT_PAPER_TYPE = 1;
	public static final int DEFAULT_ENABLE_TYPOGRAPHY_TAB = 2;
	public static final int DEFAULT_NO_LINE_BREAK_BEFORE = 3;
	public static final int DEFAULT_NO_LINE_BREAK_AFTER = 4;
	
	public static final int DEFAULT_RULER_UNIT = 0;
	public static final int MIN_LINES_PER_PAGE = 1;
	public static final int MIN_PITCH_PER_PAGE = 272;
	public static final int MAX_PITCH_PER_PAGE = 31680;

	protected Paper() {}

	public native int getWidth();

	public native int getMarginLeft();
	public native int getMarginRight();
}
