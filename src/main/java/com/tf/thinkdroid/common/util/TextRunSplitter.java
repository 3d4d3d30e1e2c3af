/*
 * Splits styled text into consecutive TextRun pieces. Each non-empty text appearance span that
 * begins at the current position becomes one run up to its end. Characters where no such span
 * begins are merged into runs with no appearance.
 */
package com.tf.thinkdroid.common.util;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;

public final class TextRunSplitter {

	public ArrayList runs;
	private Spanned text;
	private TextRun currentRun = null;

	/**
	 * Create a new instance
	 */
	private TextRunSplitter(Spanned text) {
		this.runs = new ArrayList();
		this.text = text;

		int pos = 0;
		int end = text.length();
		while (pos < end) {
			TextAppearanceSpan span = findSpanStartingAt(pos, text.getSpans(pos, pos, TextAppearanceSpan.class));
			if (span != null) {
				// Ending the unstyled run here makes the next unstyled character start a new run.
				if (currentRun != null)
					currentRun = null;

				int spanend = text.getSpanEnd(span);
				TextRun run = new TextRun(pos, spanend, span, (byte) 0);
				runs.add(run);

				// For example, "abcde" with a span over 1 to 3 gives three runs: 0-1 unstyled, 1-3
				// styled, then 3-5 unstyled.
				pos = spanend;
			} else {
				if (currentRun == null) {
					currentRun = new TextRun(pos, pos + 1, null, (byte) 0);
					runs.add(currentRun);
				} else {
					currentRun.end = pos + 1;
				}

				pos++;
			}
		}
	}

	public TextRunSplitter(Spanned text, byte unused) {
		this(text);
	}

	/**
	 * find the TextAppearanceSpan which is starting at position as pos
	 */
	private TextAppearanceSpan findSpanStartingAt(int pos, TextAppearanceSpan[] spans) {
		int len = spans.length;
		for (int i = 0; i < len; i++) {
			TextAppearanceSpan span = spans[i];
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			if (pos == start && start != end)
				return span;
		}

		return null;
	}
}
