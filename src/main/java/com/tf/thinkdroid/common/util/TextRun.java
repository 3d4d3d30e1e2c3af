/*
 * Records a stretch of text from start to end, with its text appearance, or null when it has none.
 */
package com.tf.thinkdroid.common.util;

import android.text.style.TextAppearanceSpan;

public final class TextRun {

	public int start;
	public int end;
	public TextAppearanceSpan span;
	
	/**
	 * Create a new instance
	 */
	private TextRun(int s, int e, TextAppearanceSpan span) {
		start = s;
		end = e;
		this.span = span;
	}

	/**
	 * This constructor is visible to the package; its byte argument is ignored.
	 */
	TextRun(int s, int e, TextAppearanceSpan span, byte unused) {
		this(s, e, span);
	}
	
	/**
	 * String expression is for debugging
	 */
	public final String toString() {
		return String.format("run (%d, %d)", start, end);
	}
	
}
