package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Position;

import zenrefen.jni.ZenrefenStub;

/**
 * A selection between mark and dot, each with a bias; isSelection is true when they differ.
 */
public class Range extends ZenrefenStub {
	protected Range() {
	}

	/**
	 * The arguments give the mark and then the dot; GestureHandler gives the mark a forward bias
	 * and the dot a backward bias.
	 */
	public static native Range create$(int mark, Position.Bias markBias, int dot, Position.Bias dotBias);

	public native boolean isSelection();

	public native int getDot();

	public native int getMark();

	public native Position.Bias getMarkBias();

	public native Position.Bias getDotBias();

	public native int getStartOffset();

	public native int getEndOffset();

	/**
	 * Returns a range between the word boundary characters.
	 */
	public native Range getWordRange(DefaultStyledDocument doc);

	/**
	 * Gives the field range at this position, or null, in which case a tap keeps the plain
	 * position.
	 */
	public native Range getFieldRange(DefaultStyledDocument doc);

	/**
	 * Returns a range that contains removable objects overlapping with the
	 * current range.
	 */
	public native Range getRemovableRange(DefaultStyledDocument doc);
}
