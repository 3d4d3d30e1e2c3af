/*
 * Keeps the metrics of one built-in font: name, default base encoding, ascent, descent, bounding
 * box, flags, a render font, and a table of glyph widths looked up by glyph name.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.RgxFont;

import java.util.Hashtable;

// builtin fonts
class BuiltinFont {
	String name;
	String[] defaultBaseEnc;
	short ascent;
	short descent;
	/**
	 * Bounding box as llx, lly, urx, ury, each cut to a short.
	 */
	short[] bbox = new short[4];
	private Hashtable<String, BuiltinFontWidth> widths;
	int flags;
	RgxFont rgxFont;

	BuiltinFont(String nameA, String[] defaultBaseEncA, int ascentA, int descentA,
		int llx, int lly, int urx, int ury, BuiltinFontWidth[] widthsA, int flagsA,
			RgxFont rgxFontA) {
		name = nameA;
		defaultBaseEnc = defaultBaseEncA;
		ascent = (short) ascentA;
		descent = (short) descentA;
		bbox[0] = (short) llx;
		bbox[1] = (short) lly;
		bbox[2] = (short) urx;
		bbox[3] = (short) ury;
		widths = new Hashtable<String, BuiltinFontWidth> (300);
		// Later entries with the same glyph name replace earlier ones.
		for (int i = 0; i < widthsA.length; ++i) {
			widths.put(widthsA[i].getName(),widthsA[i]);
		}
		flags = flagsA;
		rgxFont = rgxFontA;
	}

	/**
	 * Returns null for a glyph name not in the table.
	 */
	BuiltinFontWidth getWidth(String name) {
		return widths.get(name);
	}
}
