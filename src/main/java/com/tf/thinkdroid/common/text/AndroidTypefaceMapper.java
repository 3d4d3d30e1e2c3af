package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The typeface that stands for each document font name: the font files found on the device and in
 * the assets, or a serif / sans-serif family guessed from a font's Panose data.
 */
public final class AndroidTypefaceMapper {
	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/** Maps the name unless it is mapped already, so a guessed family never hides a real font. */
	public static void setTypeface(String fontName, Typeface typeface) {
		setTypeface(fontName, typeface, false);
	}

	/** Maps the name; an existing mapping is replaced only when replace is true. */
	public static synchronized void setTypeface(String fontName, Typeface typeface, boolean replace) {
		if (replace || !typefaces.containsKey(fontName)) {
			typefaces.put(fontName, typeface);
		}
	}

	/** The typeface mapped to the name, or null when none is. */
	public static synchronized Typeface getTypeface(String fontName) {
		return typefaces.get(fontName);
	}
}
