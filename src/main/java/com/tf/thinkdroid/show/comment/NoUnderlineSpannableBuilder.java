package com.tf.thinkdroid.show.comment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

/**
 * A class that removes the underline for the edited text.
 *
 */
final class NoUnderlineSpannableBuilder extends SpannableStringBuilder {
	/**
	 * Constructor
	 *
	 * @param text A user text source.
	 */
	public NoUnderlineSpannableBuilder (CharSequence text) {
		this(text, 0, text.length());
	}

	/**
	 * Constructor
	 *
	 * @param text A user text source.
	 * @param start Beginning index to search in text.
	 * @param end Ending index.
	 */
	private NoUnderlineSpannableBuilder (CharSequence text, int start, int end) {
		// The start argument is ignored and 0 is passed, so text from 0 to end is always copied.
		super(text, 0, end);
	}

	/*
	 *  (non-Javadoc)
	 * @see android.text.SpannableStringBuilder#replace(int, int, java.lang.CharSequence, int, int)
	 */
	@Override
	public final SpannableStringBuilder replace(
			int start, int end, CharSequence tb, int tbstart, int tbend) {

		// Underline spans are removed from the incoming text itself before it is inserted, so the
		// source Spannable is changed as a side effect.
		if (tb instanceof Spannable) {
			final Spannable sp = (Spannable) tb;
			final UnderlineSpan spans[] = sp.getSpans(tbstart, tbend, UnderlineSpan.class);

			for (int i = 0; i < spans.length; i++) {
				sp.removeSpan(spans[i]);
			}
		}

		return super.replace(start, end, tb, tbstart, tbend);
	}
}
