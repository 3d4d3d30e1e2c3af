/*
 * Pairs a glyph name with its width, stored as a short.
 */
package com.tf.thinkdroid.pdf.pdf;

class BuiltinFontWidth {
	private String name;
	short width;

	BuiltinFontWidth(String nameA, int widthA) {
		name = nameA;
		width = (short) widthA;
	}

	String getName() {
		return name;
	}

}
