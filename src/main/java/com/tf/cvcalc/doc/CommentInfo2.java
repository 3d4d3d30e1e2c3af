/*
 * Holds one cell comment: its id (which defaults to -1), row, column, text and drawing shape. The
 * five-argument constructor also links the shape back to this record, so that shape must be a
 * CVAutoShape.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;

/**
 * Holds the string for the comment
 * 
 */
public final class CommentInfo2 {

	public boolean dirty = false;
	public long commentId = -1L;
	/** position */
	public int row;
	public short column;

	public String text;

	public IShape shape;

	/** Creates a new comment info. */
	public CommentInfo2(long id, int r, int c, String text) {
		this.row = r;
		// The column is narrowed to short, so values outside the short range wrap.
		this.column = (short) c;
		this.text = text;
		this.commentId = id;
	}

	public CommentInfo2(long id, int r, int c, String text, IShape shape) {
		this(id, r, c, text);

		((CVAutoShape) shape).setCommentInfo(this);
		this.shape = shape;
	}

	@Override
	public final String toString() {
		return "(CVCommentInfo) " + this.row + "R" + this.column + "C " + this.text;
	}
}
