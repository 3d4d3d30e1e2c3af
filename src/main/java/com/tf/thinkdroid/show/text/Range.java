/*
 * Holds two document offsets, mark and dot, each with a position bias; when mark equals dot the
 * range is a caret. Using a styled document, it can widen itself to a word, to a field run, or to
 * the fields it overlaps at either end.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.TextAttributes;

import zenrefen.jni.ZenrefenStub;

public class Range extends ZenrefenStub {
	private int mark;
	private Position.Bias markBias;
	private int dot;
	private Position.Bias dotBias;

	protected Range() {
		this(0, Position.Bias.getForward(), 0, Position.Bias.getForward());
	}

	public Range(int mark, Position.Bias markBias, int dot, Position.Bias dotBias) {
		this.mark = mark;
		this.markBias = markBias;
		this.dot = dot;
		this.dotBias = dotBias;
	}

	public static Range create$(int mark, Position.Bias markBias, int dot, Position.Bias dotBias) {
		return new Range(mark, markBias, dot, dotBias);
	}

	public boolean isSelection() {
		return mark != dot;
	}

	public int getDot() {
		return dot;
	}

	public int getMark() {
		return mark;
	}

	public Position.Bias getMarkBias() {
		return markBias;
	}

	public Position.Bias getDotBias() {
		return dotBias;
	}

	public int getStartOffset() {
		return Math.min(mark, dot);
	}

	public int getEndOffset() {
		return Math.max(mark, dot);
	}

	/**
	 * Returns a range between the word boundary characters.
	 */
	public Range getWordRange(DefaultStyledDocument doc) {
		int length = doc.getLength();
		if (length == 0) {
			return this;
		}
		String text;
		try {
			text = doc.getText(0, length);
		} catch (com.tf.show.doc.text.BadLocationException e) {
			return this;
		}
		// The dot is clamped to the last character. If it sits on a non-word character just after
		// a word, that word is used. Example: in "ab cd" with dot 2 (the space), pos becomes 1,
		// start scans back to 0 and end forward to 2, giving 0..2.
		int pos = Math.max(0, Math.min(dot, length - 1));
		if (!Character.isLetterOrDigit(text.charAt(pos)) && pos > 0 && Character.isLetterOrDigit(text.charAt(pos - 1))) {
			pos--;
		}
		// Not on a word: returns a collapsed range at pos.
		if (!Character.isLetterOrDigit(text.charAt(pos))) {
			return new Range(pos, Position.Bias.getForward(), pos, Position.Bias.getBackward());
		}
		int start = pos;
		while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
			start--;
		}
		int end = pos;
		while (end < length && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return new Range(start, Position.Bias.getForward(), end, Position.Bias.getBackward());
	}

	public Range getFieldRange(DefaultStyledDocument doc) {
		// A dot at or past the end has no run to inspect, so the result is null.
		if (dot < 0 || dot >= doc.getLength()) {
			return null;
		}
		AbstractDocument.AbstractElement run = doc.getCharacterElement(dot);
		// Only runs whose attributes hold field data count, and the result covers the whole run.
		if (run != null && TextAttributes.getFieldData(run.getAttributes()) != null) {
			return new Range(run.getStartOffset(), Position.Bias.getForward(), run.getEndOffset(), Position.Bias.getBackward());
		}
		return null;
	}

	/**
	 * Returns a range that contains removable objects overlapping with the
	 * current range.
	 */
	public Range getRemovableRange(DefaultStyledDocument doc) {
		int start = getStartOffset();
		int end = getEndOffset();
		// a field is removed whole: the range grows to the fields it touches at either end
		Range first = new Range(start, markBias, start, markBias).getFieldRange(doc);
		if (first != null) {
			start = Math.min(start, first.getStartOffset());
			end = Math.max(end, first.getEndOffset());
		}
		// end − 1 is the last character inside the range; an end of 0 has none.
		if (end > 0) {
			Range last = new Range(end - 1, dotBias, end - 1, dotBias).getFieldRange(doc);
			if (last != null) {
				end = Math.max(end, last.getEndOffset());
			}
		}
		// The same object is returned when no field widened either end.
		if (start == getStartOffset() && end == getEndOffset()) {
			return this;
		}
		return new Range(start, Position.Bias.getForward(), end, Position.Bias.getBackward());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Range)) {
			return false;
		}
		Range other = (Range) obj;
		// The biases are compared by identity.
		return mark == other.mark && dot == other.dot && markBias == other.markBias && dotBias == other.dotBias;
	}

	@Override
	public int hashCode() {
		// Ignores the biases, so ranges that are equal under equals still hash alike.
		return mark * 31 + dot;
	}

	@Override
	public String toString() {
		return "Range[" + mark + "," + dot + "]";
	}
}
