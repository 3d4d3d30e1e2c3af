package com.tf.thinkdroid.common.util;

/**
 * The class to gather fonts related information.
 * 
 */
public final class FontFamilyList {
	public FontEntry[] fonts;
	public FontEntry[] extraFonts;

	/**
	 * Sets the font lists.
	 * 
	 * @param fonts the final fonts.
	 * @param extraFonts extra fonts.
	 */
	public final void setFontLists(String[] fonts, String[] extraFonts) {
		// When both lists are null the previous lists are kept. When only one of them is null, the
		// calls below throw.
		if (fonts == null && extraFonts == null) {
			return;
		}

		// remove duplicated entry, sort, and convert Windows font name to
		// Linux font name.
		fonts = FontNameUtils.normalizeNames(FontNameUtils.uniqueSorted(fonts));
		
		// to be exposed fonts must not contain any in font list
		extraFonts = FontNameUtils.fontsNotIn(fonts, extraFonts);

		this.fonts = new FontEntry[fonts.length];
		for (int i = 0; i < fonts.length; ++i) {
			this.fonts[i] = new FontEntry();
			this.fonts[i].name = fonts[i];
			this.fonts[i].symbolFont = FontNameUtils.isSymbolFont(fonts[i]);
		}
		
		this.extraFonts = new FontEntry[extraFonts.length];
		for (int i = 0; i < extraFonts.length; ++i) {
			this.extraFonts[i] = new FontEntry();
			this.extraFonts[i].name = extraFonts[i];
			this.extraFonts[i].symbolFont = FontNameUtils.isSymbolFont(extraFonts[i]);
		}
	}
}
