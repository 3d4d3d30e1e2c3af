package com.tf.drawing;

/**
 * The colors of a theme's color scheme, by their DrawingML names. The first eight are the eight
 * colors of a binary presentation's scheme, in its order: background, text, shadow, title text,
 * fill, accent, hyperlink and followed hyperlink.
 */
public enum ColorSchemeKey {
	bg1, tx1, bg2, tx2, accent1, accent2, hlink, folHlink,
	accent3, accent4, accent5, accent6, dk1, lt1, dk2, lt2, phClr;

	/** The main text color. */
	public static final ColorSchemeKey TEXT1 = tx1;

	/** The key of the index, or null when there is none. */
	public static ColorSchemeKey fromOrdinal(int index) {
		ColorSchemeKey[] keys = values();
		return index >= 0 && index < keys.length ? keys[index] : null;
	}

	public static ColorSchemeKey fromIndex(int index) {
		return fromOrdinal(index);
	}

	/** The key of a scheme color's value (its index), or null. */
	public static ColorSchemeKey fromValue(int value) {
		return fromOrdinal(value);
	}
}
