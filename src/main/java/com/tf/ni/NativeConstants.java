package com.tf.ni;

/**
 * Numbers shared with the native engine: the kinds of job it reports progress for.
 */
public final class NativeConstants {

	/** Opening (filtering in) a document. */
	public static final int FILTER_ID_OPEN = 0;
	/** Searching the document. */
	public static final int FILTER_ID_FIND = 2;

	private NativeConstants() {
	}
}
