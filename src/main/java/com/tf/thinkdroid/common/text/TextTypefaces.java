package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

/**
 * The typeface a document font name is shown in: the one {@link AndroidTypefaceMapper} holds for it,
 * or null (the view's default) when the name is not mapped.
 */
public final class TextTypefaces {

	public static Typeface getTypeface(String fontName) {
		return AndroidTypefaceMapper.getTypeface(fontName);
	}
}
