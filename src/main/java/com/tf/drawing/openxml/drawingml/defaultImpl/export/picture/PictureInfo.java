package com.tf.drawing.openxml.drawingml.defaultImpl.export.picture;

/**
 * Plain holder of an index, a count and flags.
 */
public final class PictureInfo {
	/**
	 * Plain data holder with no behaviour of its own; every field starts at zero and is set
	 * directly by callers.
	 */
	public int index;
	public int count;
	public int flags;
}
